/*
 * Reads and writes ServerEvent records through HQL queries, and stores a new event only when it
 * differs from the newest stored event for the same server name. save looks up that newest event
 * through getLastTrackedEventId, loads it, and skips the write when both git revision and WAR
 * build time match. Because save is synchronized on this instance, two concurrent saves cannot
 * both pass that check before either has been written.
 */
package de.soldaro.project.events.servers

import de.soldaro.project.enums.EventSource
import de.soldaro.project.events.ServerEvent

import java.sql.Timestamp

class ServerEventDataAccessService {

/* =======================================================
                Finder methods
   ======================================================= */

    Long getLastTrackedEventId(String name){
        // Takes the first row of a list sorted newest first; indexing an empty Groovy list yields
        // null, so the result is null when no event with this name exists.
        Long serverEventId = ServerEvent.executeQuery("""
            select
                e.id
            from
                ServerEvent e
            where
                e.name = :name
            order by
                e.dateCreated desc
            """, [name: name])[0]
        return serverEventId
    }

    synchronized ServerEvent save(ServerEvent serverEvent){
        Long oldEventId = getLastTrackedEventId(serverEvent.name)
        ServerEvent oldEvent = ServerEvent.read(oldEventId)
        // A null return tells the caller the event repeats the last build and nothing was stored.
        if (oldEvent &&
                oldEvent.gitRevision == serverEvent.gitRevision &&
                oldEvent.warBuildTime == serverEvent.warBuildTime) return null
        // Flushing makes the row visible to the next getLastTrackedEventId call.
        return serverEvent.save(flush: true)
    }

    /**
     * Sorted oldest first, unlike the other finders.
     */
    List<ServerEvent> findAllOrderedByDate(){
        List<ServerEvent> serverEvents = ServerEvent.executeQuery("""
            select
                e
            from
                ServerEvent e
            order by
                e.dateCreated
            """)
        return serverEvents
    }

    List<ServerEvent> findAllBySource(EventSource source){
        List<ServerEvent> serverEvents = ServerEvent.executeQuery("""
            select
                e
            from
                ServerEvent e
            where
                e.source = :source
            order by
                e.dateCreated desc
            """, [source: source])
        return serverEvents
    }

    /**
     * Both bounds are exclusive, so an event created exactly at startDate or endDate is left out.
     */
    List<ServerEvent> findAllInPeriod(Timestamp startDate, Timestamp endDate){
        List<ServerEvent> serverEvents = ServerEvent.executeQuery("""
            select
                e
            from
                ServerEvent e
            where
                e.dateCreated > :startDate
            and
                e.dateCreated < :endDate
            order by
                e.dateCreated desc
            """, [startDate: startDate, endDate: endDate])
        return serverEvents
    }

}
