/*
 * Looks up release locations by id and updates their stable Git tag, copying it from a command
 * onto the loaded location and saving it through the injected data access service.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.tasks.ReleaseLocation

class ReleaseLocationService {

    ReleaseDataAccessService releaseDataAccessService

    /**
     * Updates the stableGitTag of the referenced release location and saves it
     * @return the saved release location, or null if none exists for the given id
     */
    ReleaseLocation updateReleaseLocationInformation(ReleaseLocationCommand cmd) {
        ReleaseLocation releaseLocation = ReleaseLocation.read(cmd.releaseLocationId)
        // A missing location ends the update early, so nothing is saved.
        if (!releaseLocation) {
            return null
        }

        releaseLocation.stableGitTag = cmd.stableGitTag

        return releaseDataAccessService.saveReleaseLocation(releaseLocation)
    }

    ReleaseLocation getReleaseLocation(Long releaseLocationId) {
        return ReleaseLocation.read(releaseLocationId)
    }
}
