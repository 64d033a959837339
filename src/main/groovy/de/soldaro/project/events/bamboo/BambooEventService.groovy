/*
 * Reads and writes Bamboo events through the data access service, which supplies the id of a
 * branch's last tracked event and saves new ones.
 */
package de.soldaro.project.events.bamboo

import de.soldaro.project.events.BambooEvent
import de.soldaro.project.events.EventService

class BambooEventService extends EventService {

    BambooEventDataAccessService bambooEventDataAccessService

    BambooEvent getLastTrackedEvent(final String name) {
        final Long bambooEventId = bambooEventDataAccessService.getLastTrackedEventId(name)
        // A null or zero id means nothing is tracked for this name.
        if (!bambooEventId) {
            return null
        }
        BambooEvent.read(bambooEventId)
    }

    BambooEvent trackEvent(final BambooEvent bambooEvent) {
        return bambooEventDataAccessService.save(bambooEvent)
    }
}
