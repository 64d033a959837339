/*
 * Grails domain entity for a release that belongs to one team and owns a set of release locations,
 * and derives display values from its fields: its locations in comparator order, how many days it
 * has been open, and a version label built from its name.
 */
package de.soldaro.project.tasks

import de.soldaro.project.enums.ReleaseStatus
import de.soldaro.project.tasks.releaseSection.ReleaseLocationComparator
import grails.gorm.annotation.Entity

@Entity
class Release {

    String releaseDate

    String releaseName

    ReleaseStatus status

    String jiraTicketKey

    ReleaseTeam releaseTeam

    Date dateCreated
    Date lastUpdated
    Date dateOpened
    Date dateClosed

    static hasMany = [
            releaseLocations: ReleaseLocation
    ]

    static constraints = {
        releaseDate nullable: true
        releaseName nullable: true
        status nullable: true
        jiraTicketKey nullable: true
        releaseTeam nullable: false
        dateOpened nullable: true
        dateClosed nullable: true
    }

    public List<ReleaseLocation> getSortedReleaseLocations() {
        // Sorting works on a new list, so the association's collection is not reordered.
        List<ReleaseLocation> releaseLocations = this.releaseLocations.toList()

        Collections.sort(releaseLocations, new ReleaseLocationComparator())

        return releaseLocations
    }

    public String getOpenDuration() {
        Date finalDate = this.dateClosed
        String message = ' days'

        // still open: count up to now and mark the duration as ongoing
        if (!this.dateClosed) {
            finalDate = new Date()
            message += ' ...'
        }

        // Groovy date subtraction counts whole days, so opening on the 1st and closing on the 4th
        // gives '3 days'. A release never opened counts from its creation.
        return (finalDate.toTimestamp() - (this.dateOpened ?: this.dateCreated).toTimestamp()).toString() + message
    }

    def getRecommendedFixVersion () {
        // For example, 'release-2.4' becomes 'Release 2.4'; a release without a name gives ''.
        (this.releaseName ?: '').replace('release-', 'Release ')
    }

}
