/*
 * Looks up the latest tracked server event by name and saves new ones, with both going through a
 * shared data-access service.
 */
package de.soldaro.project.events.servers

import de.soldaro.project.events.EventService
import de.soldaro.project.events.ServerEvent

class ServerEventService extends EventService {

    ServerEventDataAccessService serverEventDataAccessService

    ServerEvent getLastTrackedEvent(String name) {
        Long serverEventId = serverEventDataAccessService.getLastTrackedEventId(name)
        // A null or zero id means nothing is tracked yet, so null is returned instead of reading a
        // record.
        if(!serverEventId) return null
        ServerEvent.read(serverEventId)
    }

    void trackEvent(ServerEvent serverEvent) {
        serverEventDataAccessService.save(serverEvent)
    }

}
