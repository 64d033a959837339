// Starts the stand-ins for all outside servers (Bamboo, Jira, two Errbits, app servers/Tomcats, SMTP) from the app config; used by the start command and the tests.
package outside

import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import javax.mail.internet.MimeMessage

class OutsideServers {
    BuildServerStub buildServer
    JiraStub jira
    ErrbitStub errbitBoreus, errbitRackspace
    /** serves every external.server.<env>.<country>.portal under its URL path */
    AppServerStub appServers
    /** portal config key -> path prefix on appServers */
    Map<String, String> portalPrefixes = [:]
    /** appServer host -> [8080: stub, 8081: stub] */
    Map<String, Map<Integer, AppServerStub>> tomcats = [:]
    GreenMail mail

    /** Starts a stand-in for every configured server; unconfigured ones stay null. */
    static OutsideServers start(ConfigObject config) {
        Map flat = config.flatten()
        def uri = { String key -> flat[key] ? new URI(flat[key].toString()) : null }
        def port = { URI u -> u.port < 0 ? 80 : u.port }
        OutsideServers s = new OutsideServers()
        URI u
        try {
            if ((u = uri('external.service.bamboo.server'))) s.buildServer = new BuildServerStub(u.host, port(u))
            if ((u = uri('external.service.jira.server'))) s.jira = new JiraStub(u.host, port(u))
            if ((u = uri('external.service.errbit.production.boreus'))) s.errbitBoreus = new ErrbitStub(u.host, port(u))
            if ((u = uri('external.service.errbit.production.rackspace'))) s.errbitRackspace = new ErrbitStub(u.host, port(u))
            flat.keySet().findAll { it ==~ /external\.server\.\w+\.\w+\.portal/ }.sort().each { String key ->
                u = uri(key)
                if (!s.appServers) s.appServers = new AppServerStub(u.host, port(u))
                else if (u.host != s.appServers.host || port(u) != s.appServers.port)
                    throw new IllegalArgumentException("all portal URLs must share one host:port, $key differs")
                s.portalPrefixes[key] = u.path.replaceAll('/+$', '')
            }
            flat.keySet().findAll { it ==~ /external\.server\.production\.\w+\.appServer/ }.each { String key ->
                String host = uri(key).host
                if (!s.tomcats[host]) s.tomcats[host] = [8080: new AppServerStub(host, 8080), 8081: new AppServerStub(host, 8081)]
            }
            if (flat['grails.mail.port']) {
                s.mail = new GreenMail(new ServerSetup(flat['grails.mail.port'] as int, (flat['grails.mail.host'] ?: 'localhost').toString(), ServerSetup.PROTOCOL_SMTP))
                s.mail.start()
            }
        } catch (e) { s.stop(); throw e }
        s
    }

    MimeMessage[] getReceivedMessages() { mail?.receivedMessages ?: new MimeMessage[0] }

    /** A little plausible state so the dashboard shows something when started by hand. */
    void seedDemoData() {
        Date now = new Date(), hourAgo = new Date(now.time - 3600_000), dayAgo = new Date(now.time - 86400_000)
        buildServer?.with {
            addBranch('PORTAL-PORTALCORE5', 'release-2026.12')
            addBranch('PORTAL-PORTALCORE6', 'release-2027.01')
            addBuild(BuildServerStub.MAIN_KEY, [number: 41, state: 'Successful', shortName: 'Portal Core', prettyBuildCompletedTime: 'Thu, 24 Dec, 09:12 AM',
                    failedTestCount: 0, changes: [['Fix checkout rounding', 'anna']]])
            addBuild(BuildServerStub.MAIN_KEY, [number: 42, state: 'Unknown', shortName: 'Portal Core', percentageCompletedPretty: '60%',
                    changes: [['Update translations', 'marc'], ['Speed up search', 'li']]])
            addBuild('PORTAL-PORTALCORE5', [number: 7, state: 'Failed', prettyBuildCompletedTime: 'Wed, 23 Dec, 05:40 PM', failedTestCount: 3,
                    changes: [['Release prep: bump version', 'anna']]])
            ['DE', 'FR', 'US'].each { addBuild("PORTAL-STAGE$it".toString(), [number: 15, state: 'Successful', shortName: "Stage $it".toString(),
                    prettyBuildCompletedTime: 'Thu, 24 Dec, 07:30 AM', failedTestCount: 0]) }
        }
        jira?.with {
            addVersion('Release 2026.12'); addVersion('Backlog')
            addIssue(summary: 'Checkout shows wrong total', status: 'Closed', assignee: 'Anna Berg', timeSpent: '3h', timeSpentSeconds: 10800,
                    created: dayAgo, resolved: hourAgo, fixVersion: 'Release 2026.12', component: 'Backend')
            addIssue(summary: 'New teaser layout', status: 'In Progress', created: dayAgo, fixVersion: 'Release 2026.12')
            addIssue(summary: 'Release-2026.12', status: 'Open', created: hourAgo, component: 'Release')
        }
        errbitBoreus?.addProblem(message: 'NoMethodError: undefined method `name\' for nil', where: 'offers#show', appName: 'portal-de', count: 12,
                firstNotice: dayAgo, lastNotice: hourAgo)
        errbitBoreus?.addProblem(message: 'Timeout::Error', where: 'search#index', appName: 'portal-fr', count: 3, resolved: true)
        errbitRackspace?.addProblem(message: 'ActiveRecord::RecordNotFound', where: 'stores#show', appName: 'portal-us', count: 5,
                firstNotice: dayAgo, lastNotice: now)
        portalPrefixes.each { key, prefix ->
            appServers.set(prefix, 'a1b2c3d', '2026-12-24 09:00 CET', key.contains('.stage.') ? 'release-2027.01' : 'release-2026.12')
        }
        tomcats.values().each { it.values().each { it.set('', 'a1b2c3d', '2026-12-24 09:00 CET', 'release-2026.12') } }
    }

    void stop() {
        [buildServer, jira, errbitBoreus, errbitRackspace, appServers].each { it?.stop() }
        tomcats.values()*.values().flatten()*.stop()
        mail?.stop()
    }
}
