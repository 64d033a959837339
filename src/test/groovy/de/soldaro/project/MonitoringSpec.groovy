/*
 * Checks the monitoring area and its ajax sections from outside. Each feature seeds the outside
 * servers in TestApp.outside, the database or the flat config. It then fetches a section's
 * createAjaxResponse over HTTP and matches fragments of the returned HTML. All specs share one
 * running app and database, so features clear the outside data they rely on and remove or restore
 * what they add.
 */
package de.soldaro.project

import de.soldaro.project.enums.EventSource
import de.soldaro.project.events.ServerEvent
import grails.util.Holders
import outside.BuildServerStub
import spock.lang.Specification

class MonitoringSpec extends Specification {

    def setupSpec() {
        TestApp.start()
    }

    def "the monitoring area loads each section by ajax"() {
        expect:
        TestApp.get('/monitoringArea').text.with { page ->
            ['server', 'bamboo', 'errbit', 'icinga', 'testRails'].every { page.contains("data-url=\"/${it}Section/createAjaxResponse\"") }
        }
        // The icinga and testRails sections get no seeded data; only their rendered links are
        // checked.
        TestApp.get('/icingaSection/createAjaxResponse').text.contains('href="http://localhost:9107/icinga/stage"')
        TestApp.get('/testRailsSection/createAjaxResponse').text.contains('href="http://localhost:9107/testrail"')
    }

    def "the servers section warns when the production Tomcats of a country run different revisions"() {
        // tomcats maps an app-server address to a map of port to Tomcat. The spread calls set on
        // every Tomcat with identical values, so no country starts with differing revisions.
        given:
        TestApp.outside.tomcats.values()*.values().flatten()*.set('', 'same', '2026-12-24 09:00 CET', 'release-1')

        expect:
        !TestApp.get('/serverSection/createAjaxResponse').text.contains('run different git revisions')

        when:
        TestApp.outside.tomcats['127.0.0.12'][8081].set('', 'other', '2026-12-24 09:00 CET', 'release-1')

        then:
        TestApp.get('/serverSection/createAjaxResponse').text.contains('The portal Tomcats of DE run different git revisions.')
    }

    def "the bamboo section shows the main branch and this year's release branches"() {
        given:
        String year = new GregorianCalendar().get(Calendar.YEAR)
        TestApp.outside.buildServer.with {
            // Clearing first keeps builds and branches of other features out of the page.
            clear()
            addBuild(BuildServerStub.MAIN_KEY, [number: 7, state: 'Successful', shortName: 'Core', prettyBuildCompletedTime: 'T7', failedTestCount: 0])
            addBranch('PORTAL-RY', "release-${year}.12")
            addBuild('PORTAL-RY', [number: 1, state: 'Failed', shortName: "release-${year}.12", prettyBuildCompletedTime: 'T8', failedTestCount: 3])
            addBranch('PORTAL-OLD', 'release-2000.01')
            addBuild('PORTAL-OLD', [number: 1, state: 'Failed', shortName: 'release-2000.01', prettyBuildCompletedTime: 'T9', failedTestCount: 1])
        }

        when:
        String text = TestApp.get('/bambooSection/createAjaxResponse').text

        then:
        text.contains('>Core</a>')
        text.contains("release-${year}.12</a></td><td class='FAILED'>")
        !text.contains('release-2000.01')
    }

    def "the errbit section lists unresolved errors seen since the last rollout, newest first"() {
        given:
        Date now = new Date()
        TestApp.db {
            // One production event per country, all with revision 'r' so cleanup deletes exactly
            // these.
            ['de', 'fr', 'us'].each { new ServerEvent(name: "${it}-production-app", gitRevision: 'r', warBuildTime: 't', source: EventSource.PRODUCTION_SERVER).save(flush: true) }
        }
        // Date minus an int counts days, and the millisecond offsets are one minute, one hour and
        // two hours after now, just after the events above were saved. OldError was last seen
        // before them, Recurring started before and recurs after, Fresh first appears after and is
        // the one marked new, and Resolved stays out despite a recent notice.
        TestApp.outside.errbitBoreus.with {
            clear()
            addProblem(message: 'OldError', appName: 'portal', firstNotice: now - 3, lastNotice: now - 1)
            addProblem(message: 'Recurring', appName: 'portal', firstNotice: now - 3, lastNotice: new Date(now.time + 3600000))
            addProblem(message: 'Fresh', appName: 'portal', firstNotice: new Date(now.time + 60000), lastNotice: new Date(now.time + 7200000))
            addProblem(message: 'Resolved', appName: 'portal', lastNotice: new Date(now.time + 3600000), resolved: true)
        }
        TestApp.outside.errbitRackspace.clear()

        when:
        String text = TestApp.get('/errbitSection/createAjaxResponse').text

        then:
        text.indexOf('Fresh') in 0..<text.indexOf('Recurring')
        text.contains('portal (new)</td><td><a href="')
        text.count(' (new)') == 1
        !text.contains('OldError')
        !text.contains('Resolved')
        text.contains('<h3>rackspace</h3><p>No errors.</p>')

        // Removing the 'r' events keeps them from counting as rollouts in later features, such as
        // the DE rollout count in ReleaseSpec.
        cleanup:
        TestApp.db { ServerEvent.executeUpdate('delete from ServerEvent e where e.gitRevision = :revision', [revision: 'r']) }
    }

    def "the errbit section is still shown when an error tracker cannot be reached"() {
        given:
        String key = 'external.service.errbit.production.rackspace'
        // Keeps the configured URL for cleanup and points the tracker at port 1, where nothing is
        // expected to listen.
        String url = Holders.flatConfig[key]
        Holders.flatConfig[key] = 'http://localhost:1'
        TestApp.outside.errbitBoreus.clear()

        expect:
        TestApp.get('/errbitSection/createAjaxResponse').text.contains('<h3>rackspace</h3><p>No errors.</p>')

        cleanup:
        Holders.flatConfig[key] = url
    }
}
