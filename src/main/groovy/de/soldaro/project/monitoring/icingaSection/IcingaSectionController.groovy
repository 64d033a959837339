/*
 * Renders the icinga monitoring section from its service's model.
 */
package de.soldaro.project.monitoring.icingaSection

import de.soldaro.project.monitoring.MonitoringSectionController

class IcingaSectionController extends MonitoringSectionController {

    IcingaService icingaService

    @Override
    def createAjaxResponse() {
        render(template: '/monitoringArea/icingaSection', model: [model: icingaService.getModel()])
    }
}
