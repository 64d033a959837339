/*
 * Fetches the unresolved problems of an Errbit instance from its problems API and turns each into
 * an ErrbitErrorViewModel. getErrors builds the request URL and gets a session cookie from
 * getCookie, which logs in once per server URL and caches the cookie in sessionCookies. It then
 * calls connect, which fetches the text with that cookie and parses it as JSON. A null result
 * tells the caller the server could not be queried or its data could not be used.
 */
package de.soldaro.project.monitoring.errbitSection

import de.soldaro.project.monitoring.MonitoringRequesterService

import grails.converters.JSON

import java.text.ParseException
import java.text.SimpleDateFormat

import org.codehaus.groovy.grails.web.json.JSONElement

/**
 * Class for connecting with the Errbit API and for retrieving data from it.
 */
class ErrbitRequesterService extends MonitoringRequesterService {

    ErrbitAuthenticationService errbitAuthenticationService

    /**
     * Errbit API
     */
    private static final String API_PROBLEMS = "/api/v1/problems"

    /**
     * Session cookies of the Errbit instances.
     * The cookies are identified by a key of its server url.
     */
    private Map sessionCookies = [:]

    /**
     * Get the cookie which is needed for data retrieval from Errbit API
     * @param serverUrl The Errbit base URL
     * @return The cookie as String
     */
    private String getCookie(String serverUrl) {
        // Logs in when no cookie is cached or when the entry was cleared after a failed request;
        // the new cookie is cached under the server URL.
        if (!sessionCookies?.getAt(serverUrl)) {
            String cookie = errbitAuthenticationService.login(serverUrl)
            sessionCookies."${serverUrl}" = cookie
        }
        return sessionCookies?.getAt(serverUrl)
    }

    /**
     * Get all errors from one Errbit instance that are not resolved.
     * @param serverUrl The Errbit instance to query
     * @return A list of ErrorViewModels with data
     */
    List<ErrbitErrorViewModel> getErrors(String serverUrl) {
        String url = serverUrl + API_PROBLEMS

        JSONElement data = null
        try {
            data = connect(url, getCookie(serverUrl))
        } catch (Exception e) {
            log.warn("Error while trying to access Errbit API", e)
            // Clearing the cached cookie makes the next getCookie call log in again, so an expired
            // session is replaced.
            sessionCookies."${serverUrl}" = null
            return null
        }

        // A JSON parse failure in connect arrives here as null; unlike a failed request, it keeps
        // the cached cookie.
        if (!data) { //Server not available or data broken
            return null
        }

        List errors = []
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        data.each { jsonError ->
            if (!jsonError.resolved) {
                // For example, app_id "a1" and _id "p9" give "<serverUrl>/apps/a1/problems/p9".
                String link = "${serverUrl}/apps/${jsonError.app_id}/problems/${jsonError._id}"
                // Double quotes in the message become single quotes; an empty or missing message
                // falls back to the link.
                ErrbitErrorViewModel error = new ErrbitErrorViewModel(
                        link: link,
                        codeSource: jsonError.where,
                        message: jsonError.message ? jsonError.message.replaceAll('\"', '\'') : link,
                        count: jsonError.notices_count,
                        appName: jsonError.app_name
                )

                try {
                    // Everything from the first '+' is removed, so an offset such as "+02:00" is
                    // dropped and the time is read in the JVM default zone.
                    error.firstNotice = jsonError.first_notice_at ? simpleDateFormat.parse(jsonError.first_notice_at.replaceAll('\\+.*', '')) : null
                } catch (ParseException e) {
                    // A bad date leaves the field unset, but the error is still added to the list.
                    log.warn("Error while parsing error first notice date", e)
                }
                try {
                    error.lastNotice = jsonError.last_notice_at ? simpleDateFormat.parse(jsonError.last_notice_at.replaceAll('\\+.*', '')) : null
                } catch (ParseException e) {
                    log.warn("Error while parsing error last notice date", e)
                }

                errors << error
            }
        }
        return errors
    }

    /**
     * Connect with the Errbit instance
     * @param url The url where to get the data from
     * @param cookie The session cookie for authentication
     * @return A parsed json object
     */
    public JSONElement connect(String url, String cookie) {
        if (!url) {
            return null
        }

        String text = errbitAuthenticationService.getTextWithCookie(url, cookie, "utf-8")

        JSONElement data = null
        try {
            // Any parse failure is logged and turns into a null return.
            data = JSON.parse(text)
        } catch (Exception e) {
            log.warn("Error parsing the data from Errbit", e)
        }
        return data
    }
}
