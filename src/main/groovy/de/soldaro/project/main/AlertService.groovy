/*
 * Builds alert messages for events created since the previous poll of the same client, keeping
 * that client's poll time in the session it passes.
 */
package de.soldaro.project.main

import de.soldaro.project.events.Event

class AlertService {

    AlertDataAccessService alertDataAccessService

    List<String> getNewEventMessages(Map session){
        List eventMessages = []
        // Messages follow the merged order: bamboo events first, then server events, each group
        // newest first.
        getNewEvents(session).each { eventMessages << it.getAlertMessage() }
        eventMessages
    }

    List<Event> getNewEvents(Map session) {
        Date currentDate = new Date()
        // On the first call the cutoff is now, so older events are never reported.
        Date date = session.lastCheckedTime ?: currentDate
        List events = []
        events.addAll(alertDataAccessService.getNewBambooEvents(date))
        events.addAll(alertDataAccessService.getNewServerEvents(date))
        // The cutoff moves only after both queries return, so if one throws, the next call queries
        // the same window again.
        session.lastCheckedTime = currentDate
        events
    }

}
