/*
 * Carries the last build of one build-server branch for the bamboo section.
 */
package de.soldaro.project.monitoring.bambooSection

import de.soldaro.project.enums.BranchStatus

class BambooBranchViewModel {
    String link
    String name
    BranchStatus status
    List<String> changes
    String buildCompletedTime
    Integer failedTestCount
    String percentageCompleted
}
