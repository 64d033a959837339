/*
 * Shows the monitoring sections, each loaded by its own section controller.
 */
package de.soldaro.project.monitoring

import de.soldaro.project.main.AreaController

class MonitoringAreaController extends AreaController {
    def model

    def index() {
        [model: model]
    }
}
