/*
 * Wraps the Jira REST API for release work: it builds request URLs from the shared constants,
 * reads JSON through connect and writes through jiraAuthenticationUtilsService, turning search
 * results into Ticket objects. Every request reuses one session cookie that getCookie fetches
 * lazily and keeps in sessionCookie. Any request that throws clears it, so the next call requests
 * a new session. Name lookups such as getComponent or getFixVersion load a whole list and pick the
 * first entry with that name. Closing a ticket takes two calls: the transitions list is read to
 * find one whose name contains Close, then that transition's id is posted back.
 */
package de.soldaro.project.tasks.jiraSection

import de.soldaro.project.main.RequesterService

import grails.converters.JSON
import grails.util.Holders

import org.codehaus.groovy.grails.web.json.JSONElement

import java.text.ParseException
import java.text.SimpleDateFormat

class JiraRequesterService extends RequesterService {
    /**
     * Timeouts that connect passes to getTextWithCookie unless a caller gives its own;
     * getAllReleaseTickets passes 7000 for both.
     */
    private static final Integer DEFAULT_CONNECTION_TIMEOUT = 500
    private static final Integer DEFAULT_READ_TIMEOUT = 2000

    public  static final String JIRA_BASE_URL            = Holders.config.external.service.jira.server
    /**
     * Every API path below is appended to this, e.g. ISSUE_REQUEST plus key ABC-1 gives the base
     * URL followed by rest/api/latest/issue/ABC-1.
     */
    public  static final String JIRA_API_URL             = "${JIRA_BASE_URL}rest/api/latest/"
    public  static final String DEFAULT_PROJECT          = "KAUFDA"
    public  static final String ISSUE_REQUEST            = "issue/"
    public  static final String ISSUE_TYPE_REQUEST       = "issuetype/"
    /**
     * Built once when the class loads, so project-level requests (versions, components) always
     * target DEFAULT_PROJECT.
     */
    public  static final String PROJECT_REQUEST          = "project/${DEFAULT_PROJECT}"
    public  static final String VERSIONS_EXPAND          = "/versions"
    public  static final String PRIORITY_REQUEST         = "priority/"
    public  static final String TRANSITIONS_EXPAND       = "/transitions"
    public  static final String COMPONENTS_EXPAND        = "/components"
    /**
     * Sent as maxResults on both search queries; no further pages are requested.
     */
    public  static final String MAX_RESULTS              = "1000"

    JiraAuthenticationUtilsService jiraAuthenticationUtilsService

    /**
     * Session cookie shared by all requests of this service instance. getCookie sets it, and
     * connect, createTicket and performTransition reset it to null when a request throws.
     */
    private String sessionCookie

    /**
     * Requests a cookie only when none is cached (null or empty), so after a failure clears it,
     * the next caller triggers a fresh session request.
     */
    String getCookie() {
        if (!sessionCookie) {
            sessionCookie = jiraAuthenticationUtilsService.getSessionCookie(JIRA_BASE_URL)
        }
        return sessionCookie
    }

    /**
     * Returns a list of all issues with the given fixVersion
     *
     * @param fixVersion The fixVersion name of the requested issues
     *
     * @return List A list with Ticket elements. If the petition fails null is returned
     */
    List<Ticket> getIssuesForFixVersion(String fixVersion) {
        // The fixVersion is URL-encoded and wrapped in encoded quotes, so the JQL reads fixVersion
        // = "name" even when the name has spaces.
        String url = JIRA_API_URL + "search?jql=fixVersion%20=%20%22${URLEncoder.encode(fixVersion)}%22&maxResults=${MAX_RESULTS}"
        JSONElement data = connect(url)

        // connect returns null on any failure, so null here means the request or parse failed
        // rather than that nothing matched.
        if (!data) {
            return null
        }

        List<Ticket> tickets = []

        // Keys are compared as strings, so ABC-10 sorts before ABC-9.
        for (jsonIssue in data?.issues.sort { it.key }) {
            // Each build makes one more request through getLoggedTime, so a search returning n
            // issues costs n+1 calls.
            tickets << buildTicketFromDataSearch(jsonIssue)
        }

        return tickets
    }

    /**
     * Returns information about the time spent over the specified ticket
     *
     * @param key The issue key
     *
     * @return String Logged time on the ticket
     */
    String getLoggedTime(String key) {
        String url = JIRA_API_URL + ISSUE_REQUEST + key
        JSONElement data = connect(url)
        if (!data) {
            return null
        }
        // Reads the readable timeSpent text from timetracking, not a seconds count.
        return data.fields.timetracking.timeSpent
    }

    /**
     * Returns a list of all the issues related to releases
     *
     * @return List A list with Ticket elements, sorted by creation date
     */
    List<Ticket> getAllReleaseTickets() {
        JSONElement data = null

        // JQL ~ on component selects release-related issues; the longer 7000 timeouts replace the
        // defaults of 500 and 2000 for this search only.
        String url = JIRA_API_URL + "search?jql=component%20~%20%22Release%22&maxResults=${MAX_RESULTS}"
        try {
            data = connect(url, 7000, 7000)
        } catch (Exception e) {
            log.warn("Error while getting release issues", e)
            return null
        }

        List<Ticket> tickets = []

        for (jsonIssue in data?.issues) {
            tickets << buildTicketFromDataSearch(jsonIssue)
        }

        // Sorted oldest first by creationDate; a ticket whose date failed to parse keeps a null
        // creationDate.
        return tickets.sort { it.creationDate }
    }

    /**
     * Returns all the information about the specified issue
     *
     * @param key The issue key
     *
     * @return JSONElement A JSON Element with the whole information about the ticket.
     */
    JSONElement getIssueInformation(String key) {
        // Returns the raw parsed issue, or null when connect fails.
        String url = JIRA_API_URL + ISSUE_REQUEST + key
        JSONElement data = connect(url)

        return data
    }

    /**
     * Returns the status of the specified issue
     *
     * @param key The issue key
     *
     * @return String The ticket status. If the petition fails null is returned
     */
    String getTicketStatus(String key) {
        String url = JIRA_API_URL + ISSUE_REQUEST + key
        JSONElement data = connect(url)

        if (!data) {
            return null
        }

        // Takes the status display name, not its id.
        String status = data.fields.status.name

        return status
    }

    /**
     * Return the url and the params for Jira's issue creation form with
     * required and default data already filled in it
     *
     * @param releaseName The Release name for building the ticket summary
     *
     * @return Map The url to post the data and the form params
     */
    Map getLinkToIssueCreation(String releaseName) {
        Map model = [:]
        String url = JIRA_BASE_URL + "secure/CreateIssueDetails!init.jspa"

        // Upper-cases only the first character: release-12 becomes Release-12. A null or empty
        // name gives an empty summary instead of failing.
        String summary = releaseName ? releaseName.charAt(0).toUpperCase().toString() + releaseName.substring(1) : ""
        String description =  TicketConfigDefaultTemplate.shortDescription
        String issueId = TicketConfigDefaultTemplate.issueTypeId.toString()
        String priorityId = TicketConfigDefaultTemplate.priorityId.toString()
        String componentId = TicketConfigDefaultTemplate.componentId.toString()
        String pid = TicketConfigDefaultTemplate.projectId.toString()

        // Summary and description are URL-encoded into the query string, and the caller gets the
        // form url and these params separately in the returned map.
        String data = "pid=${pid}&issuetype=${issueId}&summary=${URLEncoder.encode(summary, 'UTF-8')}&priority=${priorityId}&components=${componentId}&description=${URLEncoder.encode(description, 'UTF-8')}"

        model.url = url
        model.params = data

        return model
    }

    /**
     * Creates a ticket for a given release
     *
     * @param releaseName The Release name for building the ticket summary
     *
     * @return String Return the ticket key. If the creation fails null is returned
     */
    String createTicket(String releaseName) {
        // Unlike getLinkToIssueCreation, a null or empty name stops here, because the summary
        // needs its first character.
        if (!releaseName) {
            return null
        }

        String url = JIRA_API_URL + ISSUE_REQUEST
        String summary = releaseName.charAt(0).toUpperCase().toString() + releaseName.substring(1)
        String description =  TicketConfigDefaultTemplate.shortDescription
        String issueId = TicketConfigDefaultTemplate.issueTypeId
        String priorityId = TicketConfigDefaultTemplate.priorityId
        String componentId = TicketConfigDefaultTemplate.componentId
        String pid = TicketConfigDefaultTemplate.projectId.toString()

        // Builds the create-issue fields: project, issue type and priority are referenced by id,
        // and components is a one-element list of ids.
        String internalData = "{\"project\": {\"id\":\"${pid}\"}, " +
                "\"summary\":\"${summary}\", " +
                "\"description\":\"${description}\", " +
                "\"issuetype\": {\"id\":\"${issueId}\"}, " +
                "\"priority\": {\"id\":\"${priorityId}\"}, " +
                "\"components\": [{\"id\":\"${componentId}\"}]" +
                "}"
        // Jira's create endpoint expects the values wrapped in a top-level fields object.
        String data = "{\"fields\": ${internalData}}"

        // Reuses the cached cookie, requesting one only if none is held.
        String cookie = getCookie()

        String result = null
        try {
            result = jiraAuthenticationUtilsService.postRequestJSONWithCookie(url, data, cookie)
        } catch (Exception e) {
            log.warn("Exception creating ticket", e)
            // Dropping the cookie makes the next request fetch a new session.
            sessionCookie = null
            return null
        }

        // The response of a successful create is parsed only for the new issue key.
        JSONElement jsonResult = JSON.parse(result)
        String key = jsonResult.key

        return key
    }

    /**
     * Closes the specified ticket
     *
     * @param key The ticket key
     *
     * @return boolean Return if the closing of the ticket success.
     */
    boolean closeTicket(String key) {
        if (!key) {
            return false
        }

        // Safe navigation turns a failed lookup, or no matching transition, into a null id, which
        // the next check turns into false.
        String closeTransitionId = getTicketTransitionToClose(key)?.id

        // no close transition available for this ticket
        if (!closeTransitionId) {
            return false
        }

        // performTransition only reports whether the post threw; the response body is not
        // inspected.
        if (!performTransition(key, closeTransitionId)) {
            return false
        }

        return true
    }

    /**
     * Looks for a transition to perform the closing of the ticket
     *
     * @param key The ticket key
     *
     * @return JSONElement Returns the Json element with the info about the transition. If cant find any or the petition fails returns null.
     */
    JSONElement getTicketTransitionToClose(String key) {
        String url = JIRA_API_URL + ISSUE_REQUEST + key + TRANSITIONS_EXPAND
        JSONElement data = connect(url)

        if (!data) {
            return null
        }

        // Picks the first transition whose name contains Close, case-sensitively, so Close Issue
        // matches but close does not; no match gives null.
        JSONElement closeTransition = data.transitions.find { it.name.contains("Close") }

        return closeTransition
    }

    /**
     * Performs the transition over the ticket
     *
     * @param key The ticket key
     * @param transitionId The transition ID to perform
     *
     * @return boolean Returns true if the transition has been done. False in other case
     */
    private boolean performTransition(String key, String transitionId) {
        String url = JIRA_API_URL + ISSUE_REQUEST + key + TRANSITIONS_EXPAND
        // The transition id travels in the body. The URL is the same one
        // getTicketTransitionToClose reads from.
        String data = "{\"transition\": {  \"id\":  \"${transitionId}\" }  }"

        String result = null

        try {
              // Inside the class, cookie resolves to getCookie through Groovy property access, so
              // a cleared cookie is renewed before posting.
              result = jiraAuthenticationUtilsService.postRequestJSONWithCookie(url, data, cookie)
        } catch (Exception e) {
            log.warn("Exception trying to perform the transition over ticket ${key}", e)
            sessionCookie = null
            return false
        }

        return true
    }

    /**
     * Makes a request at the jira api with the given cookie. If something fails when doing the request, the cookie
     * is dropped so that a new one is fetched on the next request
     *
     * @param url The requested url
     *
     * @return JSONElement A json element with the retrieved data. If the request fails null is returned
     */
    private JSONElement connect(String url, Integer connectionTimeout = DEFAULT_CONNECTION_TIMEOUT, Integer readTimeout = DEFAULT_READ_TIMEOUT) {
        // Fetch and parse share one try, so a network error, a timeout or a malformed body all end
        // the same way: logged, cookie cleared and null returned.
        String cookie = getCookie()

        String text = null
        JSONElement data = null
        try {
            text = jiraAuthenticationUtilsService.getTextWithCookie(url, cookie, connectionTimeout, readTimeout)
            data = JSON.parse(text)

            return data
        } catch (Exception e) {
            log.warn("Error while connecting to Jira API", e)
            sessionCookie = null

            return null
        }
    }

    /**
     * Builds a Ticket element from the returned data of the jira search api
     *
     * @param json A JSONElement with the information of the ticket
     *
     * @return Ticket A Ticket Element
     */
    Ticket buildTicketFromDataSearch(JSONElement json) {
        // Every value except the key and link is read from the search result's fields object.
        JSONElement fields = json.fields

        // A new formatter is made per call; the pattern expects millisecond precision and a
        // numeric zone offset such as +0100, read by Z.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSSZ")

        // An unassigned ticket gets - as assignee. timeSpentSeconds comes from the search data,
        // while timeSpent costs a separate issue request per ticket.
        Ticket ticket = new Ticket(key:             json.key,
                link:            getTicketLink(json.key),
                name:            fields.summary,
                status:          fields.status?.name,
                assignee:        fields.assignee ? fields.assignee.displayName : "-",
                timeSpentSeconds:fields.timespent ?: null,
                timeSpent:       getLoggedTime(json.key) ?: null
        )

        // Each date has its own try, so a bad creation date still lets the resolution date be set;
        // a failed parse leaves that field unset.
        try {
            ticket.creationDate =   fields.created ?         simpleDateFormat.parse(fields.created) : null
        } catch (ParseException e) {
            log.warn("Error while parsing ticket creationDate", e)
        }
        try {
            ticket.resolutionDate = fields.resolutiondate ? simpleDateFormat.parse(fields.resolutiondate) : null
        } catch (ParseException e) {
            log.warn("Error while parsing ticket resolutionDate", e)
        }

        return ticket
    }

    /**
     * Returns the web link to the specified ticket in Jira
     *
     * @param key The ticket key
     *
     * @return String The web link to the ticket
     */
    String getTicketLink(String key) {
        // Builds the browser URL rather than an API URL, e.g. browse/ABC-1 under JIRA_BASE_URL.
        return JIRA_BASE_URL + "browse/" + key
    }

    /**
     * Returns the Jira component with the name "name"
     *
     * @param name The name of the requested component
     *
     * @return JSONElement The component if the petition succeeds. If not, null
     */
    JSONElement getComponent(String name) {
        JSONElement result = getComponents()

        // Null from getComponents means the request failed.
        if (!result) {
            return null
        }

        // Exact, case-sensitive match on name; the first match wins and no match returns null.
        JSONElement component = result.find { it.name == name }

        return component
    }

    /**
     * Returns the Jira issue type with the name "name"
     *
     * @param name The name of the requested issue type
     *
     * @return JSONElement The issue type if the petition succeeds. If not, null
     */
    JSONElement getIssueType(String name) {
        JSONElement result = getIssueTypes()

        if (!result) {
            return null
        }

        // Same first-match, exact-name rule as getComponent.
        JSONElement issueType = result.find { it.name == name }

        return issueType
    }

    /**
     * Returns the Jira fixversion with the name "name"
     *
     * @param name The name of the requested fixversion
     *
     * @return JSONElement The fixversion if the petition succeeds. If not, null
     */
    JSONElement getFixVersion(String name) {
        JSONElement result = getFixVersions()

        if (!result) {
            return null
        }

        // Same first-match, exact-name rule; the list is the project's versions from
        // getFixVersions.
        JSONElement fixVersion = result.find { it.name == name }

        return fixVersion
    }

    /**
     * Returns the Jira priority with the name "name"
     *
     * @param name The name of the requested priority
     *
     * @return JSONElement The priority if the petition succeeds. If not, null
     */
    JSONElement getPriority(String name) {
        JSONElement result = getPriorities()

        if (!result) {
            return null
        }

        // Same first-match, exact-name rule, over the global priority list.
        JSONElement priority = result.find { it.name == name }

        return priority
    }

    /**
     * Returns a list with the names of all releases fixversions
     *
     * @return List A list with all fixversions names
     */
    List<String> getReleasedFixVersions() {
        JSONElement result = getFixVersions()

        if (!result) {
            return null
        }

        // The character class matches R, r or a pipe, and =~ finds it anywhere in the name, so
        // Release 3 and also Hotfix release 2 both qualify.
        def versions = result.findAll { it.name =~ "[R|r]elease.*" }

        // The spread operator collects the name of each matching version, keeping Jira's order.
        return versions*.name
    }

    /**
     * Returns all the data about the available fixversions
     *
     * @return List A list with all fixversions information
     */
    List<JSONElement> getFixVersions() {
        // Jira answers this endpoint with an array, which as a JSONArray fits the List return
        // type; null means the request failed.
        String url = JIRA_API_URL + PROJECT_REQUEST + VERSIONS_EXPAND
        JSONElement result = connect(url)

        return result
    }

    /**
     * Returns all the data about the available priorities
     *
     * @return List A list with all priorities information
     */
    List<JSONElement> getPriorities() {
        // Priorities are global, not per project, so no project path is added.
        String url = JIRA_API_URL + PRIORITY_REQUEST
        JSONElement result = connect(url)

        return result
    }

    /**
     * Returns all the data about the available issue types
     *
     * @return List A list with all issue types information
     */
    List<JSONElement> getIssueTypes() {
        // Issue types are also requested globally, without the project path.
        String url = JIRA_API_URL + ISSUE_TYPE_REQUEST
        JSONElement result = connect(url)

        return result
    }
    /**
     * Returns all the data about the available components
     *
     * @return List A list with all components information
     */
    List<JSONElement> getComponents() {
        // Components are read per project, like versions, under DEFAULT_PROJECT.
        String url = JIRA_API_URL + PROJECT_REQUEST + COMPONENTS_EXPAND
        JSONElement result = connect(url)

        return result
    }
}
