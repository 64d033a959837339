/*
 * Gathers the stage and production server models into one map, puts any production consistency
 * warning into flash, and renders the servers section template.
 */
package de.soldaro.project.monitoring.serverSection

import de.soldaro.project.monitoring.MonitoringSectionController

class ServerSectionController extends MonitoringSectionController {

    StageServerService stageServerService
    ProductionServerService productionServerService

    @Override
    def createAjaxResponse() {
        def model = [:]

        model['stage'] = stageServerService.getModel()
        model['production'] = productionServerService.getModel()

        // Only a non-empty message reaches flash, since Groovy truth treats null and empty strings
        // as false.
        String alertMessage = productionServerService.checkProductionStatusConsistency(model.production.status)
        if(alertMessage){
            flash.productionMessage = alertMessage
        }

        render(template: '/monitoringArea/serversSection', model: [model: model])
    }
}
