package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.tasks.ReleaseLocation

class ReleaseLocationController {

    ReleaseLocationService releaseLocationService

    def updateReleaseLocation(ReleaseLocationCommand cmd) {
        // When the command fails its constraints, only the error notification template is rendered
        // and the service is never called.
        if(! cmd.validate()) {
            flash.error = "Error in the parameters"
            return render(template: "/main/errorNotification")
        }

        // The service returns the updated location, or null or another Groovy-false value when the
        // update fails.
        ReleaseLocation releaseLocation = releaseLocationService.updateReleaseLocationInformation(cmd)

        if(! releaseLocation) {
            flash.error = "Error while updating ReleaseLocation"
            // reload the stored location so the form shows its current state
            releaseLocation = releaseLocationService.getReleaseLocation(cmd.releaseLocationId)
        } else {
            flash.message = "ReleaseLocation updated successfully"
        }

        // Both outcomes render the same form, with either the updated location or the freshly
        // loaded stored one.
        render(template: "/release/releaseLocationForm", model: [location: releaseLocation])
    }
}
