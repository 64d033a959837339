/*
 * Collects production server status per country and reports countries whose two portal Tomcats run
 * different git revisions. getStatus builds one country's map from serverRequesterService, and
 * checkProductionStatusConsistency takes a map from country key to such a status map.
 */
package de.soldaro.project.monitoring.serverSection

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.EnvironmentType

class ProductionServerService extends ServerService {

    def messageSource

    ProductionServerService() {
        // Setting the production environment here makes the cms and portal lookups in getStatus
        // query production servers.
        this.environmentType = EnvironmentType.PRODUCTION
    }

    Map getStatus(CountryType countryType) {
        Map status = [:]

        status.cms = serverRequesterService.getCmsStatus(countryType, environmentType)
        status.portal = serverRequesterService.getAppStatus(countryType, environmentType)
        status.portal_tomcat_1 = serverRequesterService.getAppTomcat1Status(countryType)
        status.portal_tomcat_2 = serverRequesterService.getAppTomcat2Status(countryType)

        return status
    }

    public String checkProductionStatusConsistency(Map countryStatusList) {
        String statusErrorMessage = ""

        countryStatusList.each{
            if(tomcatsInconsistentStatus(it.value))
                // Messages are concatenated without separators, so an empty result means every
                // country's Tomcats agreed.
                statusErrorMessage += messageSource.getMessage('monitoring.servers.production.inconsistency', [it.key].toArray(), null)
        }

        return statusErrorMessage
    }

    private boolean tomcatsInconsistentStatus(Map countryStatus) {
        return inconsistentStatus([countryStatus.portal_tomcat_1, countryStatus.portal_tomcat_2])
    }

    private boolean generalInconsistentStatus(Map countryStatus) {
        return inconsistentStatus(countryStatus.collect { it.value })
    }

    // Servers are inconsistent when they report more than one distinct git revision
    private boolean inconsistentStatus(List<ServerViewModel> statusList) {
        List gitRevisions = statusList.collect { it.gitRevision}
        // Duplicates collapse, so revisions [a, a] leave one entry (consistent) while [a, b] leave
        // two (inconsistent).
        gitRevisions = gitRevisions.unique()

        if(gitRevisions.size() > 1){
            return true
        }
        return false
    }

}
