/*
 * Builds alert messages for events created since the previous poll, keeping the poll time as
 * in-memory state between calls.
 */
package de.soldaro.project.main

import de.soldaro.project.events.Event

class AlertService {

    AlertDataAccessService alertDataAccessService
    private Date lastCheckedTime

    List<String> getNewEventMessages(){
        List eventMessages = []
        // Messages follow the merged order: bamboo events first, then server events, each group
        // newest first.
        getNewEvents().each { eventMessages << it.getAlertMessage() }
        eventMessages
    }

    List<Event> getNewEvents() {
        Date currentDate = new Date()
        // On the first call the cutoff is now, so older events are never reported.
        Date date = lastCheckedTime ?: currentDate
        List events = []
        events.addAll(alertDataAccessService.getNewBambooEvents(date))
        events.addAll(alertDataAccessService.getNewServerEvents(date))
        // The cutoff moves only after both queries return, so if one throws, the next call queries
        // the same window again.
        lastCheckedTime = currentDate
        events
    }

}
