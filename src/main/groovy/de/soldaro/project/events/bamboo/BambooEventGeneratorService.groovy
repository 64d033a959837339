/*
 * Polls build branch information and hands each non-empty result to the inherited notifyChanges.
 * It runs one check with no key, then one check per branch key that the requester returns for
 * 'release'.
 */
package de.soldaro.project.events.bamboo

import de.soldaro.project.events.EventGeneratorService
import de.soldaro.project.monitoring.bambooSection.BambooRequesterService

class BambooEventGeneratorService extends EventGeneratorService {

    BambooRequesterService bambooRequesterService

    void checkStatus() {
        checkBranchStatus(null)

        List releaseBranchKeys = bambooRequesterService.getReleaseBranchKeys('release')

        releaseBranchKeys.each { key ->
            checkBranchStatus(key)
        }
    }

    private void checkBranchStatus(String key) {
        Map info = bambooRequesterService.getBranchInformation(key)

        // A null or empty map is not passed on.
        if (info) {
            notifyChanges(info)
        }
    }
}
