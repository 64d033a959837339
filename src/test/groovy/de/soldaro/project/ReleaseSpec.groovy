/*
 * Drives the release workflow through its HTTP endpoints: creating a release template, then
 * opening, analysing and closing it. It also covers editing a release's information, team and
 * locations, and creating and closing its issue tracker ticket. Each feature starts from a fresh
 * template made by createTemplate and seeds the issue tracker and error trackers in
 * TestApp.outside as it needs. Mail is checked by polling the subjects received by the outside
 * mail server for up to five seconds. ServerEvents a feature adds are deleted in its cleanup.
 */
package de.soldaro.project

import de.soldaro.project.enums.EventSource
import de.soldaro.project.enums.ReleaseStatus
import de.soldaro.project.events.ServerEvent
import de.soldaro.project.tasks.Release
import spock.lang.Specification
import spock.util.concurrent.PollingConditions

class ReleaseSpec extends Specification {

    def setupSpec() {
        TestApp.start()
    }

    /** Closes every stored release and creates a new template; returns its id and its page. */
    private static Map createTemplate() {
        // Closing all stored releases first means earlier features never leave a PREPARED or OPEN
        // release beside the new one.
        TestApp.db { Release.executeUpdate('update Release r set r.status = :closed', [closed: ReleaseStatus.CLOSED]) }
        String text = TestApp.post('/release/createReleaseTemplate').text
        // The id stays a String, scraped from the first hidden releaseId field of the returned
        // page, so database lookups convert it with as Long.
        [id: (text =~ /name="releaseId" value="(\d+)"/)[0][1], text: text]
    }

    /**
     * Subjects of every message the outside mail server has received during the run, so checks use
     * contains rather than equality.
     */
    private static List<String> mailSubjects() {
        TestApp.outside.receivedMessages*.subject
    }

    def "a release template is created with its locations and the next teams, and shown in the release section"() {
        given:
        Calendar now = new GregorianCalendar()
        // The expected name joins the week year and the unpadded week number, so week 3 of 2026
        // gives release-2026-3. getWeekYear keeps the year right when early January falls in the
        // previous year's last week.
        String name = "release-${now.getWeekYear()}-${now.get(Calendar.WEEK_OF_YEAR)}"

        when:
        Map release = createTemplate()

        then:
        release.text.contains('<p class="message">Release Template created</p>')
        release.text.contains("<h3>${name} (PREPARED)</h3>")
        release.text.findAll(/<tr><td>(DE|FR|US)<\/td><td>TODO<\/td>/).size() == 3
        TestApp.get('/releaseSection/createAjaxResponse').text.contains("<h3>${name} (PREPARED)</h3>")
        TestApp.get("/releaseSection/showReleases?status=PREPARED").text.contains("releaseId=${release.id}\">${name}</a>")
        TestApp.get('/tasksArea').text.contains('data-url="/jiraSection/createAjaxResponse"')
        TestApp.get('/managementArea').text.contains('<h1>Management</h1>')
    }

    def "the release selector refuses an unknown status, shown on the next page"() {
        given:
        Map release = createTemplate()

        when:
        TestApp.get('/releaseSection/showReleases?status=UNKNOWN')

        then:
        TestApp.get("/release/showReleaseInformation?releaseId=${release.id}").text.contains('<p class="error">The status is not recognized</p>')
    }

    def "a release is opened, analysed while open, and closed with a stored analysis and an overview mail"() {
        given:
        Map release = createTemplate()
        // The issues below use the release's own recommended fix version, so the analysis of this
        // release counts them.
        String fixVersion = TestApp.db { Release.get(release.id as Long).recommendedFixVersion }
        TestApp.outside.jira.with {
            clear()
            // All three count as tickets in the analysis below, and the Impediment: and Logs:
            // prefixes count once each.
            addIssue(summary: 'Impediment: payment down', fixVersion: fixVersion)
            addIssue(summary: 'Logs: too verbose', fixVersion: fixVersion)
            addIssue(summary: 'New teaser', fixVersion: fixVersion)
        }
        TestApp.outside.errbitBoreus.clear()
        TestApp.outside.errbitRackspace.clear()

        when:
        Map opened = TestApp.post('/release/openRelease', [releaseId: release.id])
        // Saved after opening, so the analysis counts it as the one DE rollout; its revision r1
        // lets cleanup remove it.
        TestApp.db { new ServerEvent(name: 'de-production-app', gitRevision: 'r1', warBuildTime: 't', source: EventSource.PRODUCTION_SERVER).save(flush: true) }

        then:
        opened.redirectedTo == "/release/showReleaseInformation?releaseId=${release.id}"
        opened.text.contains('Release opened')
        opened.text.contains('(OPEN)</h3>')
        TestApp.get('/analysisArea').text.contains("showAnalysis?releaseId=${release.id}\"")
        TestApp.get("/analysisArea/showAnalysis?releaseId=${release.id}").text.with {
            contains('<th>Tickets</th><td>3</td>') && contains('<th>Impediment tickets</th><td>1</td>') &&
                    contains('<th>Log tickets</th><td>1</td>') && contains('<th>DE rollouts</th><td>1</td>')
        }

        when:
        Map closed = TestApp.post('/release/closeRelease', [releaseId: release.id])

        then:
        closed.text.contains('Release closed')
        closed.text.contains('(CLOSED)</h3>')
        TestApp.get('/analysisArea').text.contains('(CLOSED)</h3>')
        // toString is needed because a GString never equals the String subjects in the list; the
        // release name is taken from the closed page.
        new PollingConditions(timeout: 5).eventually { assert mailSubjects().contains("Release Overview: ${closed.text.find(/release-[\d-]+/)}".toString()) }

        cleanup:
        TestApp.db { ServerEvent.executeUpdate('delete from ServerEvent e where e.gitRevision = :revision', [revision: 'r1']) }
    }

    def "a release never opened and without a name is closed with a stored analysis"() {
        given:
        Map release = createTemplate()
        // Dropping the name, and never opening the release, checks that closing still works and
        // that the analysis reports zero open days.
        TestApp.db { Release.get(release.id as Long).with { releaseName = null; save(flush: true) } }
        TestApp.outside.errbitBoreus.clear()
        TestApp.outside.errbitRackspace.clear()

        expect:
        TestApp.post('/release/closeRelease', [releaseId: release.id]).text.contains('Release closed')
        TestApp.get("/analysisArea/showAnalysis?releaseId=${release.id}").text.contains('<th>Open duration</th><td>0 days</td>')
    }

    def "release actions report missing and unknown releases"() {
        expect:
        TestApp.post('/release/openRelease').text.contains('Error in the parameters')
        // 999999 serves as a release id that no feature creates.
        TestApp.post('/release/openRelease', [releaseId: 999999]).text.contains('Error while trying to open the Release')
        TestApp.get('/release/showReleaseInformation?releaseId=999999').text.contains('Error while getting the model of Release')
        TestApp.get('/analysisArea/showAnalysis?releaseId=999999').text.contains('No release found for the analysis')
        TestApp.post('/release/updateRelease', [releaseName: 'x']).text.contains('Error in the parameters')
    }

    def "the release information takes a ticket key only when the issue tracker knows it"() {
        given:
        Map release = createTemplate()
        // addIssue returns the key the issue tracker assigned, which is later accepted.
        String key = TestApp.outside.jira.addIssue(summary: 'Release ticket')

        expect:
        TestApp.get("/release/editReleaseInformation?releaseId=${release.id}").text.contains('action="/release/updateRelease"')

        when:
        String refused = TestApp.post('/release/updateRelease', [releaseId: release.id, releaseName: 'release-2.4', releaseDate: '2026-12-30', jiraTicketKey: 'NOPE-1']).text
        String taken = TestApp.post('/release/updateRelease', [releaseId: release.id, releaseName: 'release-2.4', releaseDate: '2026-12-30', jiraTicketKey: key]).text

        then:
        refused.contains('Invalid ticket-key')
        refused.contains('name="releaseName" value="release-2.4"')
        refused.contains('name="jiraTicketKey" value=""')
        taken.contains('Release basic information updated successfully')
        taken.contains("name=\"jiraTicketKey\" value=\"${key}\"")
    }

    def "release team and locations are updated, and the next development teams are suggested"() {
        given:
        Map release = createTemplate()
        // Ids are read inside a database session, where the team and location associations can be
        // loaded.
        Long teamId = TestApp.db { Release.get(release.id as Long).releaseTeam.id }
        Long locationId = TestApp.db { Release.get(release.id as Long).releaseLocations.first().id }

        when:
        String team = TestApp.post('/releaseTeam/updateReleaseTeam', [releaseTeamId: teamId, manager: 'Ann', assistant: 'Bob', opsRepresentant: 'Cid',
                                                                       qaRepresentant: 'Dee', managerTeam: 'TEAM_45', assistantTeam: 'TEAM_44']).text
        String location = TestApp.post('/releaseLocation/updateReleaseLocation', [releaseLocationId: locationId, stableGitTag: 'v2.4.1']).text

        then:
        team.contains('ReleaseTeam updated successfully')
        team.contains('name="manager" value="Ann"')
        team.contains('<option selected>TEAM_45</option>')
        location.contains('ReleaseLocation updated successfully')
        location.contains('value="v2.4.1"')
        TestApp.post('/release/createReleaseTemplate').text.contains('manager - (TEAM_42), assistant - (TEAM_45)')
        TestApp.get('/releaseTeam/suggestNextReleaseDevTeams?managerTeam=TEAM_43&assistantTeam=TEAM_43').text.contains('manager TEAM_44, assistant TEAM_45')
        TestApp.get('/releaseTeam/suggestNextReleaseDevTeams').text.contains('manager TEAM_42, assistant TEAM_43')
        // Without releaseLocationId the update is refused as a parameter error.
        TestApp.post('/releaseLocation/updateReleaseLocation', [stableGitTag: 'v1']).text.contains('Error in the parameters')
    }

    def "a release ticket is created, announced by mail, shown, listed and closed"() {
        given:
        Map release = createTemplate()
        TestApp.outside.jira.with {
            clear()
            addVersion('Release 2.3', true)
            addVersion('Release 2.4', false)
            addIssue(summary: 'Search fix', fixVersion: 'Release 2.3')
        }

        when:
        Map created = TestApp.post('/jira/createTicket', [releaseId: release.id])
        // find with a closure returns the captured key, or null when the success message is
        // missing, which makes the bare key check fail.
        String key = created.text.find(/Ticket with key (\S+) successfully created/) { all, k -> k }

        then:
        created.redirectedTo == "/release/showReleaseInformation?releaseId=${release.id}"
        key
        created.text.contains("Ticket ${key}: ")
        // The mail subject names the release by the release- name shown on the template page.
        new PollingConditions(timeout: 5).eventually { assert mailSubjects().contains("Ticket for Release: ${release.text.find(/release-[\d-]+/)}".toString()) }
        TestApp.get("/jira/showTicket?key=${key}").text.contains(">${key}</a>")
        TestApp.get('/jira/showReleaseTickets').text.contains(">${key}</a>")
        // The + in the query decodes to a space, selecting the fix version Release 2.3.
        TestApp.get('/jira/showReleaseRelatedTickets?fixVersion=Release+2.3').text.contains('Search fix')
        TestApp.get('/jira/showReleaseRelatedTickets?fixVersion=Release+9.9').text.contains('No tickets found for the selected fixVersion: Release 9.9')
        // Only the version added with true is expected in the jira section.
        TestApp.get('/jiraSection/createAjaxResponse').text.with { contains('>Release 2.3</a>') && !contains('Release 2.4') }

        when:
        String closed = TestApp.post('/jira/closeTicket', [key: key]).text
        // Closing the same ticket a second time must report an error.
        String again = TestApp.post('/jira/closeTicket', [key: key]).text

        then:
        closed.contains('Ticket successfully closed')
        closed.contains('| Closed |')
        again.contains('Error while trying to close the ticket')
    }

    def "the generated release list shows the stored releases"() {
        given:
        createTemplate()

        expect:
        TestApp.get('/release/list').text.contains('PREPARED')
    }
}
