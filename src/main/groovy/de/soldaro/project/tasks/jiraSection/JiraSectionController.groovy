/*
 * Renders the issue tracker section of the tasks area.
 */
package de.soldaro.project.tasks.jiraSection

import de.soldaro.project.tasks.TasksSectionController

class JiraSectionController extends TasksSectionController {

    JiraSectionService jiraSectionService

    @Override
    def createAjaxResponse() {
        render(template: '/tasksArea/jiraSection', model: [model: jiraSectionService.getJiraSectionModel()])
    }
}
