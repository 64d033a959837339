/*
 * Release work on the issue tracker: creates and closes the release ticket, reads tickets and the
 * release fix versions through jiraRequesterService.
 */
package de.soldaro.project.tasks.jiraSection

import de.soldaro.project.TicketEmailService
import de.soldaro.project.tasks.Release
import de.soldaro.project.tasks.releaseSection.ReleaseDataAccessService

import org.codehaus.groovy.grails.web.json.JSONElement

class JiraService {

    JiraRequesterService jiraRequesterService
    ReleaseDataAccessService releaseDataAccessService
    TicketEmailService emailService

    /**
     * Creates the ticket of the release, stores its key on the release and announces it by mail.
     * @return the ticket key, or null if the release is unknown or the creation failed
     */
    String createTicket(Long releaseId) {
        Release release = Release.get(releaseId)
        if (!release) {
            return null
        }
        String key = jiraRequesterService.createTicket(release.releaseName)
        if (!key) {
            return null
        }
        release.jiraTicketKey = key
        releaseDataAccessService.saveBasicInformation(release)
        emailService.sendTicketNotification(release.releaseName, key, jiraRequesterService.getTicketLink(key))
        return key
    }

    /**
     * @return the closed ticket, or null if it could not be closed
     */
    Ticket closeTicket(String key) {
        jiraRequesterService.closeTicket(key) ? getTicket(key) : null
    }

    Ticket getTicket(String key) {
        if (!key) {
            return null
        }
        JSONElement data = jiraRequesterService.getIssueInformation(key)
        data ? jiraRequesterService.buildTicketFromDataSearch(data) : null
    }

    List<Ticket> getRelatedTickets(String fixVersion) {
        jiraRequesterService.getIssuesForFixVersion(fixVersion)
    }

    List<Ticket> getTrackedReleaseTickets() {
        jiraRequesterService.getAllReleaseTickets()
    }

    List<String> getReleaseFixVersionList() {
        jiraRequesterService.getReleasedFixVersions()
    }
}
