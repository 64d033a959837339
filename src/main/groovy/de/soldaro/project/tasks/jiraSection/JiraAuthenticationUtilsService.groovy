/*
 * Logs in to a Jira server through its REST session endpoint and sends GET and JSON POST requests
 * that carry the resulting session cookie. getSessionCookie posts the fixed credentials through
 * postRequestJSON, parses the reply and returns a Cookie header string. Callers then pass that
 * string to getTextWithCookie or postRequestJSONWithCookie. Only the login call always uses the
 * fixed timeouts.
 */
package de.soldaro.project.tasks.jiraSection

import grails.converters.JSON

class JiraAuthenticationUtilsService {

    /**
     * Both timeouts are in milliseconds and are also the defaults for postRequestJSONWithCookie.
     */
    private static final Integer DEFAULT_CONNECTION_TIMEOUT = 500
    private static final Integer DEFAULT_READ_TIMEOUT = 2000
    private static final String user = 'service.user'
    private static final String password = '<PASSWORD>'

    /**
     * baseUrl needs a trailing slash because the endpoint path is appended as is; any request
     * exception is logged and yields null.
     */
    String getSessionCookie(String baseUrl) {
        String data = '{"username":"' + user + '", "password":"' + password + '"}'

        String result = null
        try {
            result = postRequestJSON(baseUrl + 'rest/auth/latest/session', data, 'utf-8')
        } catch (Exception e) {
            log.warn("Exception trying to get the cookie from Jira", e)
            return null
        }

        // Parse failures happen outside the try block, so they reach the caller instead of
        // returning null.
        def json = JSON.parse(result)

        // Example: a session with name JSESSIONID and value abc gives 'JSESSIONID=abc'.
        String sessionCookie = "${json.session.name}=${json.session.value}"

        return sessionCookie
    }

    String getTextWithCookie(String url, String cookie, Integer connectionTimeout, Integer readTimeout, String charset = 'utf-8') {

        URL myUrl = new URL(url)
        URLConnection urlConn = myUrl.openConnection()
        urlConn.setRequestProperty('Cookie', cookie)
        urlConn.setConnectTimeout(connectionTimeout)
        urlConn.setReadTimeout(readTimeout)
        urlConn.connect()
        // An HTTP error status makes getInputStream throw, so no error body is returned.
        return urlConn.getInputStream().getText(charset)
    }

    String postRequestJSONWithCookie(String url, String data, String cookie, Integer connectionTimeout = DEFAULT_CONNECTION_TIMEOUT, Integer readTimeout = DEFAULT_READ_TIMEOUT, String charset = 'utf-8') {

        URL urlSend = new URL(url)
        URLConnection conn = urlSend.openConnection()
        conn.setRequestProperty('Content-Type', 'application/json')
        conn.setRequestProperty('Cookie', cookie)
        conn.setConnectTimeout(connectionTimeout)
        conn.setReadTimeout(readTimeout)
        conn.setDoOutput(true)

        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())
        wr.write(data)
        wr.close()
        // Reading the input stream completes the request and returns the body decoded with
        // charset.
        return conn.getInputStream().getText(charset)

    }

    private String postRequestJSON(String url, String data, String charset) {

        URL urlSend = new URL(url)
        URLConnection conn = urlSend.openConnection()
        conn.setRequestProperty('Content-Type', 'application/json')
        conn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT)
        conn.setReadTimeout(DEFAULT_READ_TIMEOUT)
        conn.setDoOutput(true)

        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())
        wr.write(data)
        wr.close()
        return conn.getInputStream().getText(charset)
    }
}
