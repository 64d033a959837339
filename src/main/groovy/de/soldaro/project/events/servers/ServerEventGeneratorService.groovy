/*
 * Polls the portal of every country on stage and production and hands each status to the
 * inherited notifyChanges, named like "de-production-app".
 */
package de.soldaro.project.events.servers

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.EnvironmentType
import de.soldaro.project.enums.EventSource
import de.soldaro.project.events.EventGeneratorService
import de.soldaro.project.monitoring.serverSection.ServerRequesterService
import de.soldaro.project.monitoring.serverSection.ServerViewModel

/**
 * Only builds the change maps; what happens to them is left to notifyChanges of
 * EventGeneratorService.
 */
class ServerEventGeneratorService extends EventGeneratorService {

    ServerRequesterService serverRequesterService

    /**
     * Makes one request per environment and country: six requests for two environments and three
     * countries. Each request leads to one notifyChanges call, all stage servers first and then
     * all production servers, in enum order.
     */
    void checkStatus() {
        EnvironmentType.values().each { environmentType ->
            CountryType.values().each { countryType ->
                ServerViewModel status = serverRequesterService.getAppStatus(countryType, environmentType)
                // toString turns the GString name into a String, so it matches plain strings such
                // as 'fr-production-app' in map lookups and queries. The source follows the
                // environment: STAGE gives STAGE_SERVER, and PRODUCTION gives PRODUCTION_SERVER.
                notifyChanges([
                        name: "${countryType.getAbbreviation()}-${environmentType.getAbbreviation()}-app".toString(),
                        gitRevision: status.gitRevision,
                        warBuildTime: status.warBuildTime,
                        source: environmentType == EnvironmentType.STAGE ? EventSource.STAGE_SERVER : EventSource.PRODUCTION_SERVER,
                        status: status.status])
            }
        }
    }
}
