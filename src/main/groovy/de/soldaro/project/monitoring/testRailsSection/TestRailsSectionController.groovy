/*
 * Renders the testRails monitoring section from its service's model.
 */
package de.soldaro.project.monitoring.testRailsSection

import de.soldaro.project.monitoring.MonitoringSectionController

class TestRailsSectionController extends MonitoringSectionController {

    TestRailsService testRailsService

    @Override
    def createAjaxResponse() {
        render(template: '/monitoringArea/testRailsSection', model: [model: testRailsService.getModel()])
    }
}
