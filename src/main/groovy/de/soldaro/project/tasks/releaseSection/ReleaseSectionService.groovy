/*
 * Assembles release data for the release section: a view model for the release that the release
 * service reports as active, and status-filtered release lists built by reading each id the data
 * access service returns.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.enums.ReleaseStatus
import de.soldaro.project.tasks.Release

class ReleaseSectionService {

    ReleaseService releaseService
    ReleaseDataAccessService releaseDataAccessService

    /**
     * @return model including release
     */
    Map getReleaseSectionModel() {
        Map model = [:]
        Long activeReleaseId = releaseService.getActiveReleaseId()
        model.release = releaseService.getReleaseViewModel(activeReleaseId)
        return model
    }

    /**
     * Retrieve releases that fit to given ReleaseStatus
     * @param status ReleaseStatus to check for
     * @return releases sorted by dateCreated
     */
    List<Release> getReleasesForStatus(ReleaseStatus status) {
        List releaseList = []
        List releaseIds = releaseDataAccessService.getReleaseIdsForStatus(status)
        releaseIds.each { id ->
            releaseList << Release.read(id)
        }
        // Groovy's sort with a one-argument closure orders ascending by the returned dateCreated,
        // oldest first, and reorders this list in place.
        releaseList = releaseList.sort {
            it.dateCreated
        }
        return releaseList
    }
}
