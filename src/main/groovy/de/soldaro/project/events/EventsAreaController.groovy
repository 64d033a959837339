/*
 * Serves the events area by turning requests into models for views and template fragments, with
 * every query delegated to eventsAreaService. index loads all events, showEventsForDate renders
 * one combined view for a date, and showEvents sends a source name to one of three section
 * renderers. Empty or bad input is reported through flash messages.
 */
package de.soldaro.project.events

import de.soldaro.project.enums.EventSource

class EventsAreaController {
    EventsAreaService eventsAreaService

    def index() {

        def model = [:]

        model.events = eventsAreaService.getAllEvents()

        [model: model]
    }

    def showEventsForDate(String date) {
        def model = [:]

        model.events = eventsAreaService.getAllEventsInDate(date)

        // The message is set only when both bambooSource and serverSource are empty or null, and
        // the template renders either way.
        if (!model.events.bambooSource && !model.events.serverSource)
            flash.message = 'There is no event for the selected date'

        render(
            template: 'generalEventsView',
            model: [
                model: model
            ]
        )
    }

    def showEvents(String source) {

        if(!source) {
            flash.error = 'Error in parameters'
            return render(template: '/main/errorNotification')
        }

        switch (source) {

            // Each case compares against the constant's toString text, so source must match that
            // text exactly.
            case EventSource.BAMBOO.toString():
                return showBambooEvents()
            case EventSource.STAGE_SERVER.toString():
                return showStageServerEvents()
            case EventSource.PRODUCTION_SERVER.toString():
                return showProductionServerEvents()
            default:
                flash.error = 'Source type no supported'
                render(template: '/main/errorNotification')
        }

    }

    def showBambooEvents() {

        List bambooEvents = eventsAreaService.getAllBambooEvents()
        render(
            template: 'bambooEventsSection',
            model: [bambooEvents: bambooEvents]
        )
    }

    def showStageServerEvents() {

        List serverEvents = eventsAreaService.getAllStageServerEvents()
        render(
            template: 'serverEventsSection',
            model: [serverEvents: serverEvents]
        )
    }

    /**
     * Shares serverEventsSection with the stage view; only the service query differs.
     */
    def showProductionServerEvents() {

        List serverEvents = eventsAreaService.getAllProductionServerEvents()
        render(
            template: 'serverEventsSection',
            model: [serverEvents: serverEvents]
        )
    }
}
