/*
 * Scheduled job that calls the server event generator service's status check each time its cron
 * trigger fires.
 */
package release.project

import de.soldaro.project.events.servers.ServerEventGeneratorService

import grails.util.Holders

class ServerRequesterJob {

    ServerEventGeneratorService serverEventGeneratorService

    /**
     * Shares its cron expression with BambooRequesterJob, so both jobs fire together.
     */
    static triggers = {
        cron name: 'ServerCronJob', cronExpression: Holders.config.monitoring.sections.requester.cronExpression
    }

    /**
     * Not Concurrent
     */
    def concurrent = false

    def execute() {
        serverEventGeneratorService.checkStatus()
    }
}
