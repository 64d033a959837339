/*
 * Renders the bamboo monitoring section from its service's model.
 */
package de.soldaro.project.monitoring.bambooSection

import de.soldaro.project.monitoring.MonitoringSectionController

class BambooSectionController extends MonitoringSectionController {

    BambooService bambooService

    @Override
    def createAjaxResponse() {
        render(template: '/monitoringArea/bambooSection', model: [model: bambooService.getModel()])
    }
}
