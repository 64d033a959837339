/*
 * Builds a summary of one release from its Jira ticket, the tickets in its fix version, Errbit
 * errors and the release's Bamboo and server events, and turns them into counts stored in a
 * ReleaseAnalysis. analyzeRelease does all the lookups and counting. getReleaseAnalysisViewModel
 * then copies that result, with the release's name and status, into a ReleaseAnalysisDTO. Both
 * Jira lookups get exactly one retry when the first call returns nothing.
 */
package de.soldaro.project.analysis

import de.soldaro.project.monitoring.errbitSection.ErrbitService
import de.soldaro.project.tasks.Release
import de.soldaro.project.tasks.jiraSection.JiraService
import de.soldaro.project.tasks.jiraSection.Ticket
import de.soldaro.project.enums.EventSource
import de.soldaro.project.enums.TicketType

class ReleaseAnalyzerService {

    JiraService jiraService
    ErrbitService errbitService

    ReleaseAnalysis analyzeRelease(Release release, Map releaseEvents) {
        // Ask Jira a second time if the first lookup brought nothing
        Ticket ticket = jiraService.getTicket(release.jiraTicketKey)
        if (!ticket) ticket = jiraService.getTicket(release.jiraTicketKey)
        // Without a ticket, time spent shows as "?" and the open duration falls back to the
        // release's own value.
        String timeSpent = ticket ? ticket.timeSpent : "?"
        String openDuration = ticket ? ticket.getOpenDuration() : release.getOpenDuration()

        List errbitErrors = []
        List errors = errbitService.getBoreusErrors()
        if (errors) errbitErrors.addAll(errors)
        errors = errbitService.getRackspaceErrors()
        if (errors) errbitErrors.addAll(errors)
        // Errors from both Errbit sources are merged and cut to one entry per message, keeping the
        // first, so an error reported by both sources counts once.
        errbitErrors.unique{it.message}

        // Counts Bamboo builds on the branch whose name equals the release name in lower case.
        Integer releaseBranchBuildTimes = releaseEvents.bambooEvents.findAll{it.branchName == release.releaseName?.toLowerCase()}.size()

        List prodEvents = releaseEvents.serverEvents.findAll {it.source == EventSource.PRODUCTION_SERVER }
        // Distinct date strings of production events: three deploys spread over two days give two
        // rollout days.
        List rolloutDates = (prodEvents*.dateCreated*.dateString).unique()
        List deApp = prodEvents.findAll{it.name == "de-production-app"}
        List frApp = prodEvents.findAll{it.name == "fr-production-app"}
        List usApp = prodEvents.findAll{it.name == "us-production-app"}

        List ticketsIncluded = jiraService.getRelatedTickets(release.getRecommendedFixVersion())
        if (!ticketsIncluded) ticketsIncluded = jiraService.getRelatedTickets(release.getRecommendedFixVersion())
        int impediments = 0, logs = 0, standards = 0
        if (ticketsIncluded) {
            // The release ticket itself is not counted
            ticketsIncluded.remove(ticketsIncluded.find {it.key == release.jiraTicketKey })
            impediments = ticketsIncluded.findAll{it.getType() == TicketType.IMPEDIMENT}.size()
            logs = ticketsIncluded.findAll{it.getType() == TicketType.LOG}.size()
            // Tickets of any other type add only to the total, so the three counts can sum to less
            // than it.
            standards = ticketsIncluded.findAll{it.getType() == TicketType.STANDARD}.size()
        }
        // Any "..." is stripped from the open duration. The total stays null if Jira returned null
        // both times, and the type counts then stay 0.
        ReleaseAnalysis analysis = new ReleaseAnalysis(release: release, timeSpent: timeSpent, openDuration: openDuration.replace("...", ""),
        totalTicketsIncluded: ticketsIncluded?.size(), impedimentTicketsIncluded: impediments, logTicketsIncluded: logs,
        standardTicketsIncluded: standards, errbitErrorsNoticed: errbitErrors.size(), releaseBranchBuildTimes: releaseBranchBuildTimes,
        rolloutDays: rolloutDates.size(), rolloutDates: rolloutDates.toString(), deRollouts: deApp.size(),
        frRollouts: frApp.size(), usRollouts: usApp.size())
        analysis
    }

    ReleaseAnalysisDTO getReleaseAnalysisViewModel(ReleaseAnalysis analysis) {
        // The release is reduced to its name and status, and every other field is copied
        // unchanged.
        ReleaseAnalysisDTO dto = new ReleaseAnalysisDTO(releaseName: analysis.release.releaseName, status: analysis.release.status,
        timeSpent: analysis.timeSpent, openDuration: analysis.openDuration, totalTicketsIncluded: analysis.totalTicketsIncluded,
        impedimentTicketsIncluded: analysis.impedimentTicketsIncluded, logTicketsIncluded: analysis.logTicketsIncluded,
        standardTicketsIncluded: analysis.standardTicketsIncluded, errbitErrorsNoticed: analysis.errbitErrorsNoticed,
        releaseBranchBuildTimes: analysis.releaseBranchBuildTimes, rolloutDays: analysis.rolloutDays, rolloutDates: analysis.rolloutDates,
        deRollouts: analysis.deRollouts, frRollouts: analysis.frRollouts, usRollouts: analysis.usRollouts)

        dto
    }
}
