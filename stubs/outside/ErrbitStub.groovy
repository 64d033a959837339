// Stand-in for one Errbit error tracker (sign-in form + /api/v1/problems, as used by ErrbitAuthenticationService / ErrbitRequesterService), used by the start command and the tests.
package outside

import groovy.json.JsonOutput
import org.springframework.http.HttpStatus
import java.text.SimpleDateFormat

class ErrbitStub {
    /** [_id, app_id, appName, message, where, count, resolved, firstNotice, lastNotice] */
    final List<Map> problems = []
    /** authenticity tokens handed out by the sign-in page, and session ids given out by the login */
    final Set<String> tokens = [] as Set, sessions = [] as Set
    /** a plain socket server: the JDK's HttpServer would send the sign-in cookie as "Set-cookie", not "Set-Cookie" */
    final ServerSocket server
    final String host

    ErrbitStub(String host = 'localhost', int port = 0) {
        this.host = host
        server = new ServerSocket(port, 50, InetAddress.getByName(host))
        Thread.startDaemon('errbit-stub') {
            while (!server.closed) {
                try { Socket socket = server.accept(); Thread.startDaemon { socket.withCloseable { serve(it) } } } catch (IOException ignored) {}
            }
        }
    }

    int getPort() { server.localPort }
    String getBaseUrl() { "http://$host:$port" }
    void stop() { server.close() }

    private void serve(Socket socket) {
        BufferedReader reader = socket.inputStream.newReader('ISO-8859-1')
        List<String> request = reader.readLine()?.split(' ')?.toList()
        if (!request) return
        Map<String, String> headers = [:]
        for (String line = reader.readLine(); line; line = reader.readLine()) headers[line.takeWhile { it != ':' }.toLowerCase()] = line.substring(line.indexOf(':') + 1).trim()
        char[] body = new char[(headers['content-length'] ?: '0') as int]
        for (int n = 0, k = 0; n < body.length && k >= 0; n += k) k = reader.read(body, n, body.length - n)
        List answer
        try { answer = handle(request[0], new URI(request[1]).path, headers.cookie ?: '', new String(body)) } catch (e) { answer = [500, e.toString()] }
        def (int code, content, String type, Map extra) = answer
        byte[] bytes = (content instanceof String ? content : JsonOutput.toJson(content)).getBytes('UTF-8')
        Map out = ['Content-Type': (type ?: (content instanceof String ? 'text/plain' : 'application/json')) + ';charset=utf-8',
                   'Content-Length': bytes.length, Connection: 'close'] + (extra ?: [:])
        socket.outputStream.with {
            write(("HTTP/1.1 $code ${HttpStatus.valueOf(code).reasonPhrase}\r\n" + out.collect { k, v -> "$k: $v\r\n" }.join() + '\r\n').getBytes('ISO-8859-1'))
            write(bytes)
            flush()
        }
    }

    private static String hex(int n) { UUID.randomUUID().toString().replace('-', '').take(n) }

    synchronized Map addProblem(Map m) {
        Map p = [_id: hex(24), app_id: Integer.toHexString((m.appName ?: '').hashCode()), count: 1, resolved: false,
                 firstNotice: new Date(), lastNotice: new Date()] + m
        problems << p
        p
    }

    synchronized void clear() { problems.clear() }

    private static String date(Date d) { d ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(d) : null }

    private synchronized List handle(String method, String path, String cookie, String body) {
        if (path == '/users/sign_in' && method == 'GET') {
            String token = hex(32)
            tokens << token
            return [200, """<html><body>
<form accept-charset="UTF-8" action="/users/sign_in" method="post">
<input name="utf8" type="hidden" value="&#x2713;" /> <input name="authenticity_token" type="hidden" value="$token" />
<input id="user_email" name="user[email]" type="email" /> <input id="user_password" name="user[password]" type="password" />
</form></body></html>""".toString(), 'text/html']
        }
        if (path == '/users/sign_in' && method == 'POST') {
            Map form = body.split('&').findAll().collectEntries {
                it.split('=', 2).collect { URLDecoder.decode(it, 'UTF-8') } }
            // Any email and password sign in as long as the token came from the sign-in page,
            // unlike Errbit, which rejects a wrong password.
            if (!tokens.remove(form.authenticity_token)) return [422, 'Invalid authenticity token', 'text/html']
            String session = hex(32)
            sessions << session
            return [302, '', 'text/html', ['Set-Cookie': "_errbit_session=$session; path=/", Location: baseUrl + '/']]
        }
        if (path == '/api/v1/problems' && method == 'GET') {
            if (!cookie.split(';')*.trim().any { it.startsWith('_errbit_session=') && (it - '_errbit_session=') in sessions })
                return [401, [error: 'You need to sign in or sign up before continuing.']]
            return [200, problems.collect {
                [_id: it._id, app_id: it.app_id, app_name: it.appName, message: it.message, where: it.where,
                 notices_count: it.count, resolved: it.resolved, first_notice_at: date(it.firstNotice), last_notice_at: date(it.lastNotice)] }]
        }
        [404, 'not found']
    }
}
