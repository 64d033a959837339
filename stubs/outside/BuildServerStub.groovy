// Stand-in for the Bamboo build server REST API (read by BambooRequesterService), used by the start command and the tests.
package outside

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import groovy.json.JsonOutput

class BuildServerStub {
    static final String MAIN_KEY = 'PORTAL-PORTALCORE'
    /** [key, shortName] maps, in branch order */
    final List<Map> branches = []
    /** plan key -> builds [number, state, shortName, prettyBuildCompletedTime, failedTestCount, percentageCompletedPretty?, changes] */
    final Map<String, List<Map>> builds = [:]
    final HttpServer server
    final String host

    BuildServerStub(String host = 'localhost', int port = 0) {
        this.host = host
        server = HttpServer.create(new InetSocketAddress(host, port), 0)
        server.createContext('/') { HttpExchange ex ->
            try { handle(ex) } catch (e) { reply(ex, 500, e.toString()) }
        }
        server.start()
    }

    int getPort() { server.address.port }
    String getBaseUrl() { "http://$host:$port" }
    void stop() { server.stop(0) }

    synchronized void addBranch(String key, String shortName) { branches << [key: key, shortName: shortName] }

    /** changes: list of [comment: , author: ] maps or [comment, author] pairs. State 'Unknown' = still running. */
    synchronized void addBuild(String key, Map build) { builds.get(key, []) << new LinkedHashMap(build) }

    synchronized void clear() { branches.clear(); builds.clear() }

    private boolean known(String key) { key == MAIN_KEY || builds.containsKey(key) || branches.any { it.key == key } }

    private Map json(String key, Map b) {
        Map m = [number: b.number as int, state: b.state,
                 plan: [shortName: b.shortName ?: branches.find { it.key == key }?.shortName ?: key],
                 prettyBuildCompletedTime: b.prettyBuildCompletedTime, failedTestCount: (b.failedTestCount ?: 0) as int]
        if (b.percentageCompletedPretty) m.progress = [percentageCompletedPretty: b.percentageCompletedPretty]
        m
    }

    private synchronized handle(HttpExchange ex) {
        String path = ex.requestURI.path, query = ex.requestURI.query ?: ''
        if (path == "/rest/api/latest/plan/$MAIN_KEY/branch.json")
            return reply(ex, 200, [branches: [branch: branches.collect { [key: it.key, shortName: it.shortName] }]])
        if (path.startsWith('/browse/'))
            return reply(ex, 200, "<html><body><h1>${path - '/browse/'}</h1></body></html>", 'text/html')
        def m = path =~ '^/rest/api/latest/result/(.+)\\.json$'
        if (!m) return reply(ex, 404, 'not found')
        String name = m[0][1]
        if (known(name)) { // finished builds only, like Bamboo's result list; running ones are found by number
            List list = (builds[name] ?: []).findAll { it.state != 'Unknown' }.sort { -(it.number as int) }
            return reply(ex, 200, [results: [result: list.collect { json(name, it) }]])
        }
        def n = name =~ '^(.+)-(\\d+)$'
        Map b = n ? builds[n[0][1]]?.find { (it.number as int) == (n[0][2] as int) } : null
        if (!b) return reply(ex, 404, 'no such build')
        if (query.contains('changes.change'))
            return reply(ex, 200, [changes: [change: (b.changes ?: []).collect {
                it instanceof Map ? [comment: it.comment, author: it.author] : [comment: it[0], author: it[1]] }]])
        reply(ex, 200, json(n[0][1], b))
    }

    /** shared by all stubs: String bodies go out as text, anything else as JSON; empty body = no content */
    static void reply(HttpExchange ex, int code, body, String type = null) {
        byte[] bytes = (body instanceof String ? body : JsonOutput.toJson(body)).getBytes('UTF-8')
        ex.responseHeaders.set('Content-Type', (type ?: (body instanceof String ? 'text/plain' : 'application/json')) + ';charset=utf-8')
        ex.sendResponseHeaders(code, bytes.length ?: -1)
        ex.responseBody.withStream { it.write(bytes) }
    }
}
