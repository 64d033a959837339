/*
 * Renders one shared ajax loader template for every monitoring-area section, while each subclass
 * supplies its own createAjaxResponse.
 */
package de.soldaro.project.monitoring

import de.soldaro.project.SectionController

abstract class MonitoringSectionController implements SectionController {

    def createSection() {
        render(template: '/monitoringArea/ajaxSectionLoader', model: [controllerName: controllerName])
    }

    /**
     * Creates a response for the ajax call, which holds all required data.
     */
    abstract def createAjaxResponse()
}
