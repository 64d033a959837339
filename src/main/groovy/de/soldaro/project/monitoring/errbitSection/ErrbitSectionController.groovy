/*
 * Renders the errbit monitoring section from its service's model.
 */
package de.soldaro.project.monitoring.errbitSection

import de.soldaro.project.monitoring.MonitoringSectionController

class ErrbitSectionController extends MonitoringSectionController {

    ErrbitService errbitService

    @Override
    def createAjaxResponse() {
        render(template: '/monitoringArea/errbitSection', model: [model: errbitService.getModel()])
    }
}
