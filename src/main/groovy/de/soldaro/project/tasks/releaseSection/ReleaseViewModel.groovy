/*
 * Holds a release's display fields, team, locations and event lists, and returns its locations in
 * ReleaseLocationComparator order.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.enums.ReleaseStatus
import de.soldaro.project.events.Event
import de.soldaro.project.tasks.ReleaseLocation
import de.soldaro.project.tasks.ReleaseTeam

class ReleaseViewModel {
    Long id
    String releaseDate
    String releaseName
    ReleaseStatus status
    String jiraTicketKey

    ReleaseTeam releaseTeam
    List<ReleaseLocation> releaseLocations
    List<Event> bambooEvents
    List<Event> serverEvents

    List<ReleaseLocation> getSortedReleaseLocations() {
        // Sorting a copy leaves the stored releaseLocations order unchanged.
        List locations = this.releaseLocations.toList()
        Collections.sort(locations, new ReleaseLocationComparator())
        return locations
    }
}
