/*
 * Persisted event of a finished build on one branch of the build server.
 */
package de.soldaro.project.events

import de.soldaro.project.enums.BranchStatus
import grails.gorm.annotation.Entity

/**
 * Only branchName is required; status, completion time and failed-test count may stay null.
 */
@Entity
class BambooEvent extends Event {

    String branchName
    BranchStatus status
    String buildCompletedTime
    Integer failedTestCount

    static constraints = {
        branchName nullable: false
        status nullable: true
        buildCompletedTime nullable: true
        failedTestCount nullable: true
    }

    /**
     * This is the text carried by alert mails and the /alert page, for example "Event from Bamboo:
     * release-1 is FAILED", with status shown by its enum name.
     */
    @Override
    String getAlertMessage() {
        "Event from Bamboo: ${branchName} is ${status}"
    }

    /**
     * Null fields appear as the word null in this text.
     */
    @Override
    String getDescription() {
        "${branchName} finished with status ${status} and ${failedTestCount} failed tests at ${buildCompletedTime} (event tracked on ${dateCreated})"
    }
}
