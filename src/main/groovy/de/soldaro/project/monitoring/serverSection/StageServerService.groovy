/*
 * Builds the stage status for a country by combining the inherited requester's app status with a
 * Bamboo link for stage.
 */
package de.soldaro.project.monitoring.serverSection

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.EnvironmentType
import de.soldaro.project.monitoring.bambooSection.BambooRequesterService

class StageServerService extends ServerService {
    BambooRequesterService bambooRequesterService

    StageServerService() {
        // Set here so getStatus passes STAGE to the app status lookup.
        environmentType = EnvironmentType.STAGE
    }

    @Override
    Map getStatus(CountryType countryType) {
        // The map holds only the portal and bambooLink keys.
        Map status = [:]

        status.portal = serverRequesterService.getAppStatus(countryType, environmentType)
        status.bambooLink = bambooRequesterService.getBambooLinkForStage(countryType)
        return status
    }
}
