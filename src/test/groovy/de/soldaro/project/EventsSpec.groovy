package de.soldaro.project

import de.soldaro.project.enums.BranchStatus
import de.soldaro.project.enums.EventSource
import de.soldaro.project.enums.ReleaseStatus
import de.soldaro.project.events.BambooEvent
import de.soldaro.project.events.ServerEvent
import de.soldaro.project.tasks.Release
import outside.BuildServerStub
import spock.lang.Specification
import spock.util.concurrent.PollingConditions

class EventsSpec extends Specification {

    def setupSpec() {
        TestApp.start()
    }

    /**
     * Collects the trimmed text of every mail received so far, across features; the assertions use
     * containsAll or in, so earlier mails do not break them.
     */
    private static List<String> mailBodies() {
        TestApp.outside.receivedMessages*.content*.toString()*.trim()
    }

    def "a finished build is stored once, alerted by mail and shown at /alert to each client; builds in progress are not"() {
        // Opens two clients: the first session's cookie is kept aside, and clearing the cookie
        // makes the next request start a second session.
        given:
        TestApp.get('/alert/index')
        String otherClient = TestApp.cookie
        TestApp.cookie = null
        TestApp.get('/alert/index')
        TestApp.outside.buildServer.with {
            clear()
            addBuild(BuildServerStub.MAIN_KEY, [number: 1, state: 'Successful', shortName: 'Core', prettyBuildCompletedTime: 'T1', failedTestCount: 0])
            addBranch('PORTAL-R1', 'release-1')
            addBuild('PORTAL-R1', [number: 3, state: 'Failed', shortName: 'release-1', prettyBuildCompletedTime: 'T2', failedTestCount: 2,
                    changes: [['Fix', 'anna']]])
        }

        when:
        TestApp.runJob('bambooRequesterJob')
        TestApp.runJob('bambooRequesterJob')
        TestApp.outside.buildServer.addBuild(BuildServerStub.MAIN_KEY, [number: 2, state: 'Unknown', shortName: 'Core'])
        TestApp.runJob('bambooRequesterJob')

        then:
        TestApp.db { BambooEvent.findAllByBranchName('Core')*.status } == [BranchStatus.SUCCESSFUL]
        TestApp.db { BambooEvent.findByBranchName('release-1').with { [status, failedTestCount, source] } } == [BranchStatus.FAILED, 2, EventSource.BAMBOO]
        new PollingConditions(timeout: 5).eventually {
            assert mailBodies().containsAll(['Event from Bamboo: Core is SUCCESSFUL', 'Event from Bamboo: release-1 is FAILED'])
        }
        // The first read of /alert shows the alert and the second shows none, so reading uses up a
        // client's alerts; the other client still gets its own copy.
        TestApp.get('/alert/index').text.contains('Event from Bamboo: release-1 is FAILED')
        !TestApp.get('/alert/index').text.contains('Event from Bamboo')

        when:
        TestApp.cookie = otherClient

        then:
        TestApp.get('/alert/index').text.contains('Event from Bamboo: release-1 is FAILED')
    }

    def "a new deployment is stored, on stage only while a release is active, and a server that is down is ignored"() {
        given:
        TestApp.db { Release.executeUpdate('update Release r set r.status = :closed', [closed: ReleaseStatus.CLOSED]) }
        TestApp.outside.appServers.with {
            clear()
            set('/production/fr', 'abc', '2026-12-24 10:00 CET', 'release-1')
            set('/stage/fr', 'def', '2026-12-24 11:00 CET', 'release-2')
        }

        when:
        TestApp.runJob('serverRequesterJob')

        then:
        TestApp.db { ServerEvent.findAllByName('fr-production-app')*.with { [gitRevision, warBuildTime, source] } } == [['abc', '2026-12-24 10:00 ', EventSource.PRODUCTION_SERVER]]
        TestApp.db { ServerEvent.countByName('fr-stage-app') } == 0
        new PollingConditions(timeout: 5).eventually { assert 'Event from Server: fr-production-app' in mailBodies() }

        when:
        TestApp.post('/release/createReleaseTemplate')
        TestApp.outside.appServers.down('/production/fr')
        TestApp.runJob('serverRequesterJob')
        TestApp.runJob('serverRequesterJob')

        then:
        TestApp.db { ServerEvent.findAllByName('fr-stage-app')*.gitRevision } == ['def']
        TestApp.db { ServerEvent.countByName('fr-production-app') } == 1
    }

    def "the events area lists events by date and by source"() {
        given:
        TestApp.db { new BambooEvent(branchName: 'Listed', status: BranchStatus.SUCCESSFUL, source: EventSource.BAMBOO).save(flush: true) }
        TestApp.db { new ServerEvent(name: 'us-production-app', gitRevision: 'r', warBuildTime: 't', source: EventSource.PRODUCTION_SERVER).save(flush: true) }

        expect:
        TestApp.get('/eventsArea').text.contains('Listed finished with status SUCCESSFUL')
        // The date parameter uses MM/dd/yyyy. A date without events shows a notice, and an
        // unparsable date answers 500. An unknown source and a missing source each produce their
        // own error text.
        TestApp.get("/eventsArea/showEventsForDate?date=${new Date().format('MM/dd/yyyy')}").text.contains('us-production-app has gitRevision = r')
        TestApp.get('/eventsArea/showEventsForDate?date=01/01/2000').text.contains('There is no event for the selected date')
        TestApp.get('/eventsArea/showEventsForDate?date=someday').status == 500
        TestApp.get('/eventsArea/showEvents?source=BAMBOO').text.contains('Listed')
        TestApp.get('/eventsArea/showEvents?source=PRODUCTION_SERVER').text.contains('us-production-app')
        !TestApp.get('/eventsArea/showEvents?source=STAGE_SERVER').text.contains('us-production-app')
        TestApp.get('/eventsArea/showEvents?source=ICINGA').text.contains('Source type no supported')
        TestApp.get('/eventsArea/showEvents').text.contains('Error in parameters')
    }
}
