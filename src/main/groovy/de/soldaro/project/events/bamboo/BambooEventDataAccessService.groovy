/*
 * Stores and queries build events. save asks getLastTrackedEventId for the newest stored event on
 * the same branch. It drops the new event when the build completion times match, so polling an
 * unchanged build repeatedly stores nothing. Both finders return events newest first.
 */
package de.soldaro.project.events.bamboo

import de.soldaro.project.events.BambooEvent

import java.sql.Timestamp

class BambooEventDataAccessService {

    /**
     * Returns the id of the newest event for the branch, or null when the branch has none, because
     * indexing an empty Groovy list gives null.
     */
    Long getLastTrackedEventId(String name) {
        return BambooEvent.executeQuery('''
            select
                e.id
            from
                BambooEvent e
            where
                e.branchName = :name
            order by
                e.dateCreated desc
            ''', [name: name])[0]
    }

    BambooEvent save(BambooEvent bambooEvent) {
        Long oldEventId = getLastTrackedEventId(bambooEvent.branchName)
        BambooEvent oldEvent = BambooEvent.read(oldEventId)

        // Skip the event if the last tracked one for this branch has the same build completion time.
        if (oldEvent && oldEvent.buildCompletedTime == bambooEvent.buildCompletedTime) {
            return null
        }

        // Returns the saved event with its row flushed at once, while null above signals that a
        // duplicate was skipped.
        return bambooEvent.save(flush: true)
    }

    List<BambooEvent> findAllOrderedByDate() {
        return BambooEvent.executeQuery('''
            select
                e
            from
                BambooEvent e
            order by
                e.dateCreated desc
            ''')
    }

    /**
     * Both bounds are exclusive, so an event created exactly at startDate or endDate is left out.
     */
    List<BambooEvent> findAllInPeriod(Timestamp startDate, Timestamp endDate) {
        return BambooEvent.executeQuery('''
                select
                    e
                from
                    BambooEvent e
                where
                    e.dateCreated > :startDate
                and
                    e.dateCreated < :endDate
                order by
                    e.dateCreated desc
            ''', [startDate: startDate, endDate: endDate])
    }
}
