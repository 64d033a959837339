/*
 * Creates, opens, closes and updates releases, and gathers the events tracked while a release was
 * open. Closing a release stores its analysis and mails the overview.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.ReleaseEmailService
import de.soldaro.project.analysis.ReleaseAnalysis
import de.soldaro.project.analysis.ReleaseAnalyzerService
import de.soldaro.project.enums.ReleaseStatus
import de.soldaro.project.events.bamboo.BambooEventDataAccessService
import de.soldaro.project.events.servers.ServerEventDataAccessService
import de.soldaro.project.tasks.Release
import de.soldaro.project.tasks.jiraSection.JiraService

import java.sql.Timestamp

/**
 * Lookups by id return null when no release is found. Changes load the release with Release.get
 * and store it through saveBasicInformation, while reads use Release.read.
 */
class ReleaseService {

    ReleaseDataAccessService releaseDataAccessService
    ReleaseFactory releaseFactory
    BambooEventDataAccessService bambooEventDataAccessService
    ServerEventDataAccessService serverEventDataAccessService
    ReleaseAnalyzerService releaseAnalyzerService
    JiraService jiraService
    ReleaseEmailService emailService

    /**
     * Fetches the ids first, then reads each release on its own, one query per open release.
     */
    List<Release> getOpenReleases() {
        releaseDataAccessService.getReleaseIdsForStatus(ReleaseStatus.OPEN).collect { Release.read(it) }
    }

    /**
     * The open release, or else the prepared one; null if there is neither.
     */
    Long getActiveReleaseId() {
        releaseDataAccessService.getOpenReleaseId() ?: releaseDataAccessService.getPreparedReleaseId()
    }

    Release getRelease(Long releaseId) {
        Release.read(releaseId)
    }

    /**
     * Events tracked from the opening of the release until its closing, or until now while it is open.
     */
    Map getReleaseEvents(Release release) {
        // A release that was never opened counts from its creation, and one still open runs up to
        // the current moment. For example, opened on a Tuesday and closed on a Thursday, the
        // window is Tuesday to Thursday.
        Timestamp startDate = (release.dateOpened ?: release.dateCreated).toTimestamp()
        Timestamp endDate = (release.dateClosed ?: new Date()).toTimestamp()
        // Both event kinds are queried with the same start and end.
        [bambooEvents: bambooEventDataAccessService.findAllInPeriod(startDate, endDate),
         serverEvents: serverEventDataAccessService.findAllInPeriod(startDate, endDate)]
    }

    ReleaseViewModel getReleaseViewModel(Long releaseId) {
        Release release = Release.read(releaseId)
        if (!release) {
            return null
        }
        Map events = getReleaseEvents(release)
        // releaseLocations can be null when no location exists, so it falls back to an empty list
        // for the view.
        new ReleaseViewModel(id: release.id, releaseDate: release.releaseDate, releaseName: release.releaseName,
                status: release.status, jiraTicketKey: release.jiraTicketKey, releaseTeam: release.releaseTeam,
                releaseLocations: release.releaseLocations?.toList() ?: [],
                bambooEvents: events.bambooEvents, serverEvents: events.serverEvents)
    }

    Release createReleaseTemplate() {
        // The factory builds the default template, and the data access service stores it and
        // returns the saved release.
        releaseDataAccessService.save(releaseFactory.createDefaultReleaseTemplate())
    }

    Release openRelease(Long releaseId) {
        Release release = Release.get(releaseId)
        if (!release) {
            return null
        }
        // Setting dateOpened fixes the start of the event window that getReleaseEvents uses from
        // now on.
        release.status = ReleaseStatus.OPEN
        release.dateOpened = new Date()
        releaseDataAccessService.saveBasicInformation(release)
    }

    Release closeRelease(Long releaseId) {
        Release release = Release.get(releaseId)
        if (!release) {
            return null
        }
        release.status = ReleaseStatus.CLOSED
        release.dateClosed = new Date()
        // The analysis and mail run only when the save returned a release. Because dateClosed was
        // just set, the analysed event window ends at this closing.
        release = releaseDataAccessService.saveBasicInformation(release)
        if (release) {
            // The analysis is saved first, then turned into the view model that the overview mail
            // carries.
            ReleaseAnalysis analysis = releaseAnalyzerService.analyzeRelease(release, getReleaseEvents(release)).save()
            emailService.sendReleaseOverviewNotification(releaseAnalyzerService.getReleaseAnalysisViewModel(analysis))
        }
        release
    }

    /**
     * Takes the ticket key only if the issue tracker knows the ticket; the other fields are taken as given.
     */
    Release updateReleaseInformation(ReleaseCommand cmd) {
        Release release = Release.get(cmd.releaseId)
        if (!release) {
            return null
        }
        release.releaseDate = cmd.releaseDate
        release.releaseName = cmd.releaseName
        // An empty key, or one the tracker does not return, leaves the stored key unchanged, so
        // this method cannot clear a key.
        if (cmd.jiraTicketKey && jiraService.getTicket(cmd.jiraTicketKey)) {
            release.jiraTicketKey = cmd.jiraTicketKey
        }
        releaseDataAccessService.saveBasicInformation(release)
    }
}
