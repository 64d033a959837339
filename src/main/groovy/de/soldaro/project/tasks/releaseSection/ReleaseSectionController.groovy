/*
 * Serves the release part of the tasks area: one action renders the whole section from the
 * service's model, another turns a status string into a ReleaseStatus and renders the release
 * selector for it.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.enums.ReleaseStatus
import de.soldaro.project.tasks.TasksSectionController

class ReleaseSectionController extends TasksSectionController {

    ReleaseSectionService releaseSectionService

    @Override
    def createAjaxResponse() {
        Map model = releaseSectionService.getReleaseSectionModel()
        // The map is nested under the key 'model', so the template reads its values as
        // model.something.
        return render(template: '/tasksArea/releaseSection/releaseSection', model: [model: model])
    }

    def showReleases(String status) {
        // By Groovy truth, an empty string is rejected here just like null.
        if(!status) {
            flash.error = 'Status cannot be null'
            return
        }

        ReleaseStatus releaseStatus = null
        try {
            // Groovy coerces the string to the enum constant of that name
            releaseStatus = status
        } catch(Exception e) {
            // An unmatched status name ends up here and returns without rendering the selector.
            flash.error = 'The status is not recognized'
            return
        }

        Map model = [:]

        model.releases = releaseSectionService.getReleasesForStatus(releaseStatus)

        render(template: '/tasksArea/releaseSection/releaseSelector', model: [model: model])
    }
}
