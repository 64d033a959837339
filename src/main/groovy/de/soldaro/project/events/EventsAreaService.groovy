/*
 * Reads stored events through two data-access services and groups them by source. The
 * map-returning methods put Bamboo results under bambooSource and server results under
 * serverSource, while the per-source methods return one service's list directly. Date filtering
 * loads every event, then keeps in memory those created on the same calendar day as the parsed
 * date string.
 */
package de.soldaro.project.events

import de.soldaro.project.enums.EventSource
import de.soldaro.project.events.bamboo.BambooEventDataAccessService
import de.soldaro.project.events.servers.ServerEventDataAccessService

import org.apache.commons.lang.time.DateUtils

/**
 *
 * The releeze event service to gather all stored events.
 */
class EventsAreaService {

    BambooEventDataAccessService bambooEventDataAccessService
    ServerEventDataAccessService serverEventDataAccessService

    /**
     * Gets all events from the database. Includes all event sources.
     *
     * @return all events from the database
     */
    Map getAllEvents() {
        // getAllEventsInDate uses the same bambooSource and serverSource keys, so callers can read
        // either map the same way.
        Map events = [:]
        events.bambooSource = bambooEventDataAccessService.findAllOrderedByDate()
        events.serverSource = serverEventDataAccessService.findAllOrderedByDate()

        events
    }

    /**
     * Gets all bamboo events from database. May be potentially empty.
     *
     * @return all bamboo events from the database
     */
    List<BambooEvent> getAllBambooEvents() {
        List events = bambooEventDataAccessService.findAllOrderedByDate()

        events
    }

    /**
     * Gets all stage server events from database. May be potentially empty.
     *
     * @return all stage server events from the database
     */
    List<ServerEvent> getAllStageServerEvents() {
        // getAllEvents takes every server event, but this narrows the list to the stage server
        // source.
        List events = serverEventDataAccessService.findAllBySource(EventSource.STAGE_SERVER)

        events
    }

    /**
     * Gets all production server events from database. May be potentially empty.
     *
     * @return all production server events from the database
     */
    List<ServerEvent> getAllProductionServerEvents() {
        List events = serverEventDataAccessService.findAllBySource(EventSource.PRODUCTION_SERVER)

        events
    }

    /**
     * Gets all stored events on the given date.
     * Includes all event sources.
     *
     * @param date as formatted string of date, of which the events are requested
     * @return all stored events on the given date
     */
    def getAllEventsInDate(String date) {
        Map events = [:]
        // Both full lists are loaded and then filtered here, so the order from
        // findAllOrderedByDate carries into each filtered result.
        List bambooEvents = bambooEventDataAccessService.findAllOrderedByDate()
        List serverEvents = serverEventDataAccessService.findAllOrderedByDate()

        // The string goes to the Date(String) constructor, so it must be in a form that Date.parse
        // accepts, or an IllegalArgumentException is thrown.
        events.bambooSource = getEventsInDate(bambooEvents, new Date(date))
        events.serverSource = getEventsInDate(serverEvents, new Date(date))

        events
    }

    /**
     * Gets all events which are stored at the given date.
     *
     * @param events the events to filter on the given date
     * @param date the date to check for events
     * @return the events which are stored at the given date
     */
    private List<Event> getEventsInDate(List<Event> events, Date date) {
        List selectedEvents = []

        events.each { event ->
            if (DateUtils.isSameDay(event.dateCreated, date)) {
                selectedEvents << event
            }
        }

        selectedEvents
    }

}
