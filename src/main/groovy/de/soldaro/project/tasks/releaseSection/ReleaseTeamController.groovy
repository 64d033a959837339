/*
 * Handles two release-team requests, each delegating to the injected service and rendering a
 * template fragment: saving edits from a validated command, and suggesting the next release's
 * development teams from two optional team names.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.enums.DevelopmentTeam
import de.soldaro.project.tasks.ReleaseTeam

class ReleaseTeamController {

    ReleaseTeamService releaseTeamService

    def updateReleaseTeam(ReleaseTeamCommand cmd) {

        // Invalid parameters end the request early with an error notification instead of the form.
        if (!cmd.validate()) {
            flash.error = "Error in the parameters"
            return render(template: "/main/errorNotification")
        }

        ReleaseTeam releaseTeam = releaseTeamService.updateReleaseTeamInformation(cmd)

        // A falsy result means the update failed, so the stored team is reloaded and the form
        // still shows data.
        if (!releaseTeam) {
            flash.error = "Error while updating ReleaseTeam"
            releaseTeam = releaseTeamService.getReleaseTeam(cmd.releaseTeamId)
        } else
            flash.message = "ReleaseTeam updated successfully"

        render template: "/release/releaseTeamForm", model: [releaseTeam: releaseTeam]

    }

    def suggestNextReleaseDevTeams(String managerTeam, String assistantTeam) {

        // Empty or null names become null, and other names are cast to DevelopmentTeam constants.
        ReleaseTeam releaseTeam = new ReleaseTeam(
                managerTeam: managerTeam ? (DevelopmentTeam) managerTeam : null,
                assistantTeam: assistantTeam ? (DevelopmentTeam) assistantTeam : null
        )

        // The unsaved team only carries the input, and the service's result replaces it.
        releaseTeam = releaseTeamService.getNextReleaseTeamFor(releaseTeam)

        render template: "/tasksArea/releaseSection/releaseDevTeamSuggestion", model: [releaseTeam: releaseTeam]
    }

}
