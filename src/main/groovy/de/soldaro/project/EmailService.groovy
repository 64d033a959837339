/*
 * Builds notification emails for a fixed team address and hands them to the Grails mail plugin's
 * closure DSL. Each method turns its arguments into a subject and a body inside that closure.
 * Ticket and release-overview mails carry HTML, while alerts carry plain text. No state changes
 * between calls, so the methods can be called in any order.
 */
package de.soldaro.project

import de.soldaro.project.analysis.ReleaseAnalysisDTO
import grails.plugin.mail.MailService

/**
 * Service for sending emails as customizable notifications
 */
class EmailService implements ReleaseEmailService, TicketEmailService, EventEmailService {

    /**
     * Injected by Grails by property name, and every method calls its sendMail.
     */
    MailService mailService

    /**
     * Send a notification email when a ticket is created for a release
     *
     * @param releaseName The name of the release associated with the ticket
     * @param key The ticket key
     * @param link The link URL to the ticket
     */
    void sendTicketNotification(String releaseName, String key, String link) {
        mailService.sendMail {
            // Asks the plugin to send in the background, so the caller does not wait for delivery.
            async true
            to "release-team@mail.example"
            subject "Ticket for Release: ${releaseName}"
            // The link becomes the anchor's href and the key its bold clickable text.
            html "The ticket for the Release ${releaseName} has been created: <b><a href='${link}'>${key}</a></b>"
        }
    }

    /**
     * Sends an alert email containing the alert message text.
     *
     * @param alertMessage The alert message string to be attached to the email as text.
     */
    @Override
    void sendAlertNotification(String alertMessage) {
        mailService.sendMail {
            async true
            to "release-team@mail.example"
            subject "from ReleaseApp - Alert"
            // Set as a plain-text body rather than html, so any markup in the alert shows as
            // literal characters.
            body "${alertMessage}"
        }
    }

    /**
     * Sends an HTML-formatted email containing an overview of the release, including analysis information
     * such as errors noticed in Errbit, time spent, rollout details, and other metrics.
     *
     * @param dto The ReleaseAnalysisDTO object containing the release information, analysis data, and metrics
     */
    @Override
    void sendReleaseOverviewNotification(ReleaseAnalysisDTO dto) {
        // The Elvis defaults blank out any Groovy-false value, so a count of 0 prints as empty
        // rather than 0. Fields without a default, such as status and the detailed counts, print a
        // null as the text "null".
        def htmlMessage = "<b>Release:</b> ${dto.releaseName ?: ''}\n" +
                "    </br>\n" +
                "    status: ${dto.status}\n" +
                "    </br>\n" +
                "    </br>\n" +
                "    Total time spent: ${dto.timeSpent ?: ''}</br>\n" +
                "    Duration: ${dto.openDuration ?: ''}</br>\n" +
                "    Total tickets included: ${dto.totalTicketsIncluded ?: ''}</br>\n" +
                "    Errbit errors noticed: ${dto.errbitErrorsNoticed ?: ''}</br>\n" +
                "    Builds from release branch: ${dto.releaseBranchBuildTimes ?: ''}</br>\n" +
                "    Amout of days rolling-out: ${dto.rolloutDays ?: ''}</br>\n" +
                "    </br>\n" +
                "    </br>\n" +
                "    </br>\n" +
                "    <i>Detailed information:</i></br>" +
                "    Impediment-tickets: ${dto.impedimentTicketsIncluded}</br>" +
                "    Log-tickets: ${dto.logTicketsIncluded}</br>" +
                "    Standard-tickets: ${dto.standardTicketsIncluded}</br>" +
                "    --- Rollout dates: ${dto.rolloutDates}</br>" +
                "    Germany (front-app) rollouts: ${dto.deRollouts}</br>" +
                "    France (front-app) rollouts: ${dto.frRollouts}</br>" +
                "    United States (front-app) rollouts: ${dto.usRollouts}</br>"

        mailService.sendMail {
            async true
            to "release-team@mail.example"
            // The subject has no Elvis default, so a null name appears here as "null" while the
            // body shows it blank.
            subject "Release Overview: ${dto.releaseName}"
            html htmlMessage
        }
    }
}
