// Stand-in for the portal / Tomcat app servers' <prefix>/appInfo JSON (read by ServerRequesterService), used by the start command and the tests.
package outside

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import static outside.BuildServerStub.reply

class AppServerStub {
    /** path prefix (e.g. "/stage/de", or "" for a Tomcat) -> [gitRevision, warBuildTime, gitBranch]; null value = down (503) */
    final Map<String, Map> apps = [:]
    final HttpServer server
    final String host

    AppServerStub(String host = 'localhost', int port = 0) {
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

    private static String norm(String prefix) { (prefix ?: '').replaceAll('/+$', '') }

    synchronized void set(String prefix, String gitRevision, String warBuildTime, String gitBranch) {
        apps[norm(prefix)] = [gitRevision: gitRevision, warBuildTime: warBuildTime, gitBranch: gitBranch]
    }

    synchronized void down(String prefix) { apps[norm(prefix)] = null }

    synchronized void clear() { apps.clear() }

    private synchronized handle(HttpExchange ex) {
        String path = ex.requestURI.path
        String prefix = path.endsWith('/appInfo') ? path.substring(0, path.length() - 8) : null
        if (prefix == null || !apps.containsKey(prefix)) return reply(ex, 404, 'not found')
        apps[prefix] ? reply(ex, 200, apps[prefix]) : reply(ex, 503, 'Service Unavailable')
    }
}
