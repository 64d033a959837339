// Stand-in for the Jira issue tracker REST API (used by JiraRequesterService / JiraAuthenticationUtilsService), used by the start command and the tests.
package outside

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import groovy.json.JsonSlurper
import java.text.SimpleDateFormat

import static outside.BuildServerStub.reply

class JiraStub {
    static final List<Map> TRANSITIONS = [[id: '4', name: 'Start Progress'], [id: '2', name: 'Close Issue']]
    /** key -> [key, id, summary, description, status, assignee, timeSpent, timeSpentSeconds, created, resolved, fixVersion, component] */
    final Map<String, Map> issues = [:]
    final List<Map> versions = []
    final List<Map> components = [[id: '11140', name: 'Release'], [id: '11141', name: 'Backend'], [id: '11142', name: 'Frontend']]
    final List<Map> priorities = [[id: '1', name: 'Blocker'], [id: '3', name: 'Major'], [id: '4', name: 'Minor']]
    final List<Map> issueTypes = [[id: '1', name: 'Bug'], [id: '3', name: 'Task'], [id: '4', name: 'Improvement']]
    /** JSESSIONID values handed out; remove some to simulate an expired session */
    final Set<String> sessions = [] as Set
    private int nextNumber = 1, nextId = 10001
    final HttpServer server
    final String host

    JiraStub(String host = 'localhost', int port = 0) {
        this.host = host
        server = HttpServer.create(new InetSocketAddress(host, port), 0)
        server.createContext('/') { HttpExchange ex ->
            try { handle(ex) } catch (e) { reply(ex, 500, e.toString()) }
        }
        server.start()
    }

    int getPort() { server.address.port }
    String getBaseUrl() { "http://$host:$port/" }
    void stop() { server.stop(0) }

    /** fixVersion may be a name or a list of names; returns the key (KAUFDA-n when none given) */
    synchronized String addIssue(Map m) {
        Map i = [status: 'Open', created: new Date()] + m
        if (!i.key) i.key = "KAUFDA-$nextNumber".toString()
        def n = i.key =~ /-(\d+)$/
        if (n) nextNumber = Math.max(nextNumber, (n[0][1] as int) + 1)
        i.id = (nextId++).toString()
        issues[i.key] = i
        i.key
    }

    synchronized void addVersion(String name, boolean released = false) {
        versions << [id: (nextId++).toString(), name: name, released: released]
    }

    synchronized Map issue(String key) { issues[key] }

    synchronized void clear() { issues.clear(); versions.clear(); nextNumber = 1 }

    private static String date(Date d) { d ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(d) : null }

    private Map json(Map i) {
        [id: i.id, key: i.key, self: "${baseUrl}rest/api/latest/issue/${i.id}".toString(), fields: [
                summary: i.summary, description: i.description, status: [name: i.status],
                assignee: i.assignee ? [displayName: i.assignee] : null,
                timespent: i.timeSpentSeconds as Long, timetracking: i.timeSpent ? [timeSpent: i.timeSpent] : [:],
                created: date(i.created), resolutiondate: date(i.resolved),
                fixVersions: [i.fixVersion].flatten().findAll().collect { [name: it] },
                components: i.component ? [[name: i.component]] : []]]
    }

    private synchronized handle(HttpExchange ex) {
        String path = ex.requestURI.path, method = ex.requestMethod
        def body = method == 'POST' ? new JsonSlurper().parse(ex.requestBody, 'UTF-8') : null
        if (path == '/rest/auth/latest/session' && method == 'POST') {
            // Any non-empty username and password log in, unlike Jira, which checks the
            // credentials.
            if (!body?.username || !body?.password) return reply(ex, 401, [errorMessages: ['Login failed']])
            String id = UUID.randomUUID().toString().replace('-', '').toUpperCase()
            sessions << id
            return reply(ex, 200, [session: [name: 'JSESSIONID', value: id]])
        }
        if (!path.startsWith('/rest/api/latest/')) return reply(ex, 404, 'not found')
        String cookie = ex.requestHeaders.getFirst('Cookie') ?: ''
        if (!cookie.split(';')*.trim().any { it.startsWith('JSESSIONID=') && (it - 'JSESSIONID=') in sessions })
            return reply(ex, 401, [errorMessages: ['You are not authenticated.']])
        List<String> p = (path - '/rest/api/latest/').split('/').findAll() as List
        Map q = (ex.requestURI.rawQuery ?: '').split('&').findAll().collectEntries {
            def kv = it.split('=', 2); [kv[0], URLDecoder.decode(kv.size() > 1 ? kv[1] : '', 'UTF-8')] }
        // Issues are looked up by key only, so the id-based self link from json gives 404 here,
        // while Jira accepts an id or a key.
        Map i = p.size() > 1 && p[0] == 'issue' ? issues[p[1]] : null
        switch ([method] + p) {
            case { it == ['POST', 'issue'] }:
                // Only summary, description and the first component are kept; project, issue type
                // and priority are ignored, though Jira requires project and issue type.
                Map f = body.fields
                String key = addIssue(summary: f.summary, description: f.description,
                        component: components.find { it.id == f.components?.getAt(0)?.id?.toString() }?.name)
                return reply(ex, 201, json(issues[key]).subMap('id', 'key', 'self'))
            case { it.size() in [3, 4] && it[1] == 'issue' && !i }:
                return reply(ex, 404, [errorMessages: ['Issue Does Not Exist']])
            case { i && it.size() == 3 && it[0] == 'GET' }:
                return reply(ex, 200, json(i))
            case { i && it[3] == 'transitions' && it[0] == 'GET' }:
                return reply(ex, 200, [transitions: TRANSITIONS.findAll { !(it.id == '2' && i.status == 'Closed') }])
            case { i && it[3] == 'transitions' && it[0] == 'POST' }:
                String t = body?.transition?.id?.toString()
                if (t == '2' && i.status != 'Closed') { i.status = 'Closed'; i.resolved = new Date() }
                else if (t == '4') i.status = 'In Progress'
                else return reply(ex, 400, [errorMessages: ["Transition $t not possible".toString()]])
                return reply(ex, 204, '')
            case { it == ['GET', 'search'] }:
                String jql = q.jql ?: ''
                // Only these two exact JQL forms are understood, where Jira parses full JQL.
                def fv = jql =~ /^fixVersion = "(.*)"$/, comp = jql =~ /^component ~ "(.*)"$/
                List found = fv ? issues.values().findAll { fv[0][1] in [it.fixVersion].flatten() } :
                        comp ? issues.values().findAll { it.component?.toLowerCase()?.contains(comp[0][1].toLowerCase()) } : null
                if (found == null) return reply(ex, 400, [errorMessages: ["Unsupported JQL: ${q.jql}".toString()]])
                found = found.take((q.maxResults ?: 50) as int)
                // startAt is always 0 and total counts only the returned issues, while Jira pages
                // by startAt and totals every match.
                return reply(ex, 200, [startAt: 0, maxResults: found.size(), total: found.size(), issues: found.collect { json(it) }])
            case { it == ['GET', 'project', 'KAUFDA', 'versions'] }: return reply(ex, 200, versions)
            case { it == ['GET', 'project', 'KAUFDA', 'components'] }: return reply(ex, 200, components)
            case { it == ['GET', 'priority'] }: return reply(ex, 200, priorities)
            case { it == ['GET', 'issuetype'] }: return reply(ex, 200, issueTypes)
            default: return reply(ex, 404, [errorMessages: ['Not found']])
        }
    }
}
