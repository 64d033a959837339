/*
 * Scheduled job that calls the Bamboo event generator service's status check each time its cron
 * trigger fires.
 */
package release.project

import de.soldaro.project.events.bamboo.BambooEventGeneratorService

import grails.util.Holders

class BambooRequesterJob {

    BambooEventGeneratorService bambooEventGeneratorService

    /**
     * Uses the same config key as ServerRequesterJob, so both jobs fire on one schedule.
     */
    static triggers = {
        cron name: 'BambooCronJob', cronExpression: Holders.config.monitoring.sections.requester.cronExpression
    }

    /**
     * Not Concurrent
     */
    def concurrent = false

    def execute() {
        bambooEventGeneratorService.checkStatus()
    }
}
