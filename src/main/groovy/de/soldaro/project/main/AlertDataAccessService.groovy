/*
 * Runs two HQL queries that fetch bamboo events and server events created after a given date,
 * newest first, for the alert service to merge.
 */
package de.soldaro.project.main

import de.soldaro.project.events.BambooEvent
import de.soldaro.project.events.Event
import de.soldaro.project.events.ServerEvent

class AlertDataAccessService {

    /**
     * The comparison is strict, so an event stamped exactly at the cutoff is left out; if the
     * cutoff is 10:00:00, an event created at 10:00:00 is not returned.
     */
    List<Event> getNewBambooEvents(Date date) {
        BambooEvent.executeQuery('''
            select
                e
            from
                BambooEvent e
            where
                e.dateCreated > :date
            order by
                e.dateCreated desc
            ''', [date: date])
    }

    List<Event> getNewServerEvents(Date date) {
        ServerEvent.executeQuery('''
            select
                e
            from
                ServerEvent e
            where
                e.dateCreated > :date
            order by
                e.dateCreated desc
            ''', [date: date])
    }

}
