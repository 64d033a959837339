/*
 * start works only on its first call, under a lock, so every spec reuses the same host, database
 * and ports. db and runJob run code in a fresh GORM session of that host. get and post go through
 * request, which returns a map of status and text and follows redirects.
 */
package de.soldaro.project

import grails.host.GrailsHost
import outside.OutsideServers

/**
 * Starts the app once for all specs, on free ports with an in-memory database, beside the
 * outside-server stand-ins, and talks to it over HTTP with one session cookie.
 */
class TestApp {

    static GrailsHost host
    static OutsideServers outside
    static String cookie

    static synchronized GrailsHost start() {
        if (!host) {
            // ConfigSlurper lets the appended lines override same-named ones from Config.groovy.
            // Port 0 picks a free port, DB_CLOSE_DELAY=-1 keeps the H2 memory database while the
            // JVM runs, and the 2099 cron keeps the requester job from firing.
            ConfigObject config = new ConfigSlurper().parse(Application.getResource('/Config.groovy').text + '''
                server.port = 0
                stubs.start = false
                dataSource.url = 'jdbc:h2:mem:test;DB_CLOSE_DELAY=-1;NON_KEYWORDS=DAY'
                hibernate.hbm2ddl.auto = 'create-drop'
                monitoring.sections.requester.cronExpression = '0 0 0 1 1 ? 2099'
                grails.mail.port = 13025
                external.service.bamboo.server = 'http://localhost:19101'
                external.service.jira.server = 'http://localhost:19102/'
                external.service.errbit.production.boreus = 'http://localhost:19103'
                external.service.errbit.production.rackspace = 'http://localhost:19104'
            ''')
            ['de', 'fr', 'us'].eachWithIndex { country, i ->
                config.external.server.stage."$country".portal = "http://localhost:19106/stage/${country}"
                config.external.server.production."$country".portal = "http://localhost:19106/production/${country}"
                config.external.server.production."$country".appServer = "http://127.0.0.${12 + i}"
            }
            outside = OutsideServers.start(config)
            host = Application.start(config)
        }
        host
    }

    static bean(String name) {
        start().beans[name]
    }

    /** Runs a job as the scheduler does. */
    static void runJob(String name) {
        // Uses host directly, so start must already have been called.
        host.withSession { bean(name).execute() }
    }

    static <T> T db(Closure<T> work) {
        start().withSession(work)
    }

    static Map get(String path) {
        request('GET', path, null)
    }

    static Map post(String path, Map params = [:]) {
        request('POST', path, params.collect { k, v -> "${k}=${URLEncoder.encode(v.toString(), 'UTF-8')}" }.join('&'))
    }

    private static Map request(String method, String path, String body) {
        HttpURLConnection connection = new URL("http://localhost:${start().web.port}${path}").openConnection()
        // Redirects are handled by hand, so the cookie set with a 302 is kept and redirectedTo can
        // be reported.
        connection.instanceFollowRedirects = false
        connection.requestMethod = method
        if (cookie) {
            connection.setRequestProperty('Cookie', cookie)
        }
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.withWriter { it << body }
        }
        int status = connection.responseCode
        // Keeps only the name=value part, and keeps the old cookie when a response sets none, so
        // all calls share one server session.
        cookie = connection.getHeaderField('Set-Cookie')?.split(';')?.first() ?: cookie
        String text = (status < 400 ? connection.inputStream : connection.errorStream)?.getText('UTF-8')
        if (status == 302) {
            // Follows the redirect with a GET, recursively for chains, and reports the first
            // Location as redirectedTo.
            return request('GET', connection.getHeaderField('Location'), null) + [redirectedTo: connection.getHeaderField('Location')]
        }
        [status: status, text: text]
    }
}
