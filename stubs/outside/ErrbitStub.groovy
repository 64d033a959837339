// Stand-in for one Errbit error tracker (sign-in form + /api/v1/problems, as used by ErrbitAuthenticationService / ErrbitRequesterService), used by the start command and the tests.
package outside

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.text.SimpleDateFormat

import static outside.BuildServerStub.reply

class ErrbitStub {
    /** [_id, app_id, appName, message, where, count, resolved, firstNotice, lastNotice] */
    final List<Map> problems = []
    /** authenticity tokens handed out by the sign-in page, and session ids given out by the login */
    final Set<String> tokens = [] as Set, sessions = [] as Set
    final HttpServer server
    final String host

    ErrbitStub(String host = 'localhost', int port = 0) {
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

    private static String hex(int n) { UUID.randomUUID().toString().replace('-', '').take(n) }

    synchronized Map addProblem(Map m) {
        Map p = [_id: hex(24), app_id: Integer.toHexString((m.appName ?: '').hashCode()), count: 1, resolved: false,
                 firstNotice: new Date(), lastNotice: new Date()] + m
        problems << p
        p
    }

    synchronized void clear() { problems.clear() }

    private static String date(Date d) { d ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(d) : null }

    private synchronized handle(HttpExchange ex) {
        String path = ex.requestURI.path, method = ex.requestMethod
        if (path == '/users/sign_in' && method == 'GET') {
            String token = hex(32)
            tokens << token
            return reply(ex, 200, """<html><body>
<form accept-charset="UTF-8" action="/users/sign_in" method="post">
<input name="utf8" type="hidden" value="&#x2713;" /> <input name="authenticity_token" type="hidden" value="$token" />
<input id="user_email" name="user[email]" type="email" /> <input id="user_password" name="user[password]" type="password" />
</form></body></html>""".toString(), 'text/html')
        }
        if (path == '/users/sign_in' && method == 'POST') {
            Map form = ex.requestBody.getText('UTF-8').split('&').findAll().collectEntries {
                it.split('=', 2).collect { URLDecoder.decode(it, 'UTF-8') } }
            if (!tokens.remove(form.authenticity_token)) return reply(ex, 422, 'Invalid authenticity token', 'text/html')
            String session = hex(32)
            sessions << session
            ex.responseHeaders.add('Set-Cookie', "_errbit_session=$session; path=/".toString())
            ex.responseHeaders.add('Location', baseUrl + '/')
            return reply(ex, 302, '', 'text/html')
        }
        if (path == '/api/v1/problems' && method == 'GET') {
            String cookie = ex.requestHeaders.getFirst('Cookie') ?: ''
            if (!cookie.split(';')*.trim().any { it.startsWith('_errbit_session=') && (it - '_errbit_session=') in sessions })
                return reply(ex, 401, [error: 'You need to sign in or sign up before continuing.'])
            return reply(ex, 200, problems.collect {
                [_id: it._id, app_id: it.app_id, app_name: it.appName, message: it.message, where: it.where,
                 notices_count: it.count, resolved: it.resolved, first_notice_at: date(it.firstNotice), last_notice_at: date(it.lastNotice)] })
        }
        reply(ex, 404, 'not found')
    }
}
