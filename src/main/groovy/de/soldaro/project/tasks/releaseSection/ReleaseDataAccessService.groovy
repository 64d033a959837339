/*
 * Saves a Release together with its team and locations through Grails save() calls, and reads
 * release ids with HQL queries. Lookups return ids, not entities. Single-id lookups take the first
 * row of the result list, so they return null when nothing matches. Where the query is ordered,
 * the first row is the newest release by dateCreated.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.enums.ReleaseStatus
import de.soldaro.project.tasks.Release
import de.soldaro.project.tasks.ReleaseLocation
import de.soldaro.project.tasks.ReleaseTeam

class ReleaseDataAccessService {

    /**
     * The team and each location are saved before the release itself.
     */
    Release save(Release release) {
        saveReleaseTeam(release.releaseTeam)
        release.releaseLocations.each {saveReleaseLocation(it)}

        release.save()
    }

    /**
     * The parameter is untyped, so any object with a save() method is accepted.
     */
    ReleaseTeam saveReleaseTeam(def releaseTeam) {
        releaseTeam.save()
    }

    ReleaseLocation saveReleaseLocation(ReleaseLocation releaseLocation) {
        releaseLocation.save()
    }

    /**
     * Unlike save, this saves only the release row and does not save its team or its locations.
     */
    Release saveBasicInformation(Release release) {
        release.save()
    }

    /**
     * If several releases are OPEN, the most recently created one wins. An empty result gives null
     * through Groovy's list indexing.
     */
    Long getOpenReleaseId() {
        Release.executeQuery(
                '''
            select
                r.id
            from
                Release r
             where
                r.status = :status
             order by
                r.dateCreated desc
            ''',
                [status: ReleaseStatus.OPEN])[0]
    }

    Long getPreparedReleaseId() {
        Release.executeQuery(
                '''
            select
                r.id
            from
                Release r
             where
                r.status = :status
             order by
                r.dateCreated desc
            ''',
                [status: ReleaseStatus.PREPARED])[0]
    }

    Long getLastReleaseId() {
        Release.executeQuery(
                '''
            select
                r.id
            from
                Release r
             order by
                r.dateCreated desc
            '''
        )[0]
    }

    /**
     * There is no ordering, so if two open releases share a name, the database decides which id is
     * returned.
     */
    Long getOpenReleaseByName(String releaseName) {
        Release.executeQuery(
                '''
            select
                r.id
            from
                Release r
            where
                r.releaseName = :releaseName
            and
                r.status = :status
            ''',
                [releaseName: releaseName, status: ReleaseStatus.OPEN])[0]
    }

    /**
     * Returns every matching id, or an empty list when none match.
     */
    List<Long> getReleaseIdsForStatus(ReleaseStatus releaseStatus) {
        Release.executeQuery(
                '''
            select
                r.id
            from
                Release r
             where
                r.status = :status
            ''',
                [status: releaseStatus])
    }

}
