/*
 * Queries a Bamboo server's REST API and turns its JSON into branch keys, browse links and a
 * summary of a branch's latest build. Every request goes through connect, which reads the
 * configured server URL with short timeouts and returns null on any failure, so callers treat null
 * as "no data". getBranchInformation chains three requests: the latest results, a probe of the
 * next build number to catch a running build, then that build's changes. URL builders fall back to
 * MAIN_KEY when no branch key is given.
 */
package de.soldaro.project.monitoring.bambooSection

import de.soldaro.project.enums.CountryType
import de.soldaro.project.monitoring.MonitoringRequesterService
import grails.converters.JSON
import grails.util.Holders
import org.codehaus.groovy.grails.web.json.JSONElement

/**
 * Service to get informations from Bamboo
 */
class BambooRequesterService extends MonitoringRequesterService {
    /** Default connection timeout in milliseconds */
    private static final Integer DEFAULT_CONNECTION_TIMEOUT = 500

    /** Default read timeout in milliseconds  */
    private static final Integer DEFAULT_READ_TIMEOUT = 2000
    /******************************************************************************************************************/
    // Bamboo
    private static final String MAIN_KEY = "PORTAL-PORTALCORE"
    /**
     * Path suffixes appended to the configured server base URL; MAIN_KEY is interpolated into the
     * branch path.
     */
    private static final String GENERAL_EXPAND_BRANCH = "/rest/api/latest/plan/$MAIN_KEY/branch.json"
    private static final String LATEST_RESULT = "/rest/api/latest/result/"
    private static final String EXPAND_CHANGES = "?expand=changes.change"
    private static final String EXPAND_RESULT = "?expand=results.result"

    List<String> getReleaseBranchKeys(String releaseName) {
        String expandBranchUrl = (Holders.config.external.service.bamboo.server + GENERAL_EXPAND_BRANCH)

        JSONElement data = connect(expandBranchUrl)
        if (!data) {
            return null
        }

        // Substring match, so "1.2" selects both "release-1.2" and "release-1.2.1"; yields null
        // rather than an empty list when the response has no branch node.
        List keys = data?.branches?.branch?.findAll { it.shortName.contains(releaseName) }?.key

        return keys
    }

    String getReleaseBranchKey(String releaseName) {
        String expandBranchUrl = (Holders.config.external.service.bamboo.server + GENERAL_EXPAND_BRANCH)

        JSONElement data = connect(expandBranchUrl)
        if (!data) {
            return null
        }

        // Exact shortName match; the first matching branch wins.
        String key = data?.branches?.branch?.find { it.shortName == releaseName }?.key

        return key
    }

    String getJobMainLink(String releaseBranchKey) {
        String key = releaseBranchKey ? releaseBranchKey : MAIN_KEY
        String link = Holders.config.external.service.bamboo.server + '/browse/' + key
        return link
    }

    Map getBranchInformation(String releaseBranchKey) {

        String url = getBranchLastResultsUrl(releaseBranchKey)

        JSONElement data = connect(url)
        if (!data) {
            return null
        }

        // An empty results list also returns null, which keeps first() from failing on an empty
        // list.
        if (!data.results.result) {
            return null
        }

        JSONElement lastBuild = data.results.result.first()

        // Requests build number + 1; if Bamboo already has it (a running build), it replaces
        // lastBuild so status and progress describe that build. Example: last result 41, so
        // key-42.json is requested; a 404 there gives null and build 41 is kept.
        JSONElement buildInProgressData = getBuildInProgressData(releaseBranchKey, lastBuild.number)

        if (buildInProgressData) {
            lastBuild = buildInProgressData
        }

        String lastChangesUrl = getBranchLastChangesUrl(releaseBranchKey, lastBuild.number)

        Map info = [:]
        info['changes'] = getLastChanges(lastChangesUrl)
        info['status'] = lastBuild.state
        info['name'] = lastBuild.plan.shortName
        info['buildCompletedTime'] = lastBuild.prettyBuildCompletedTime
        info['failedTestCount'] = lastBuild.failedTestCount
        // Safe navigation because the progress node may be absent.
        info['percentageCompleted'] = lastBuild.progress?.percentageCompletedPretty

        return info
    }

    List<String> getLastChanges(String lastChangesUrl) {
        JSONElement data = connect(lastChangesUrl)

        if (!data) {
            return null
        }
        List changesJSON = data.changes.change

        List changes = []
        // Each change is flattened into a "comment by author" string.
        changesJSON.each {
            String comment = it.comment
            String author = it.author
            changes << "$comment by $author"
        }
        return changes
    }

    /** Helper method to connect against specified {@code url} and get data out of it */
    private JSONElement connect(String url) {
        if (!url) {
            return null
        }
        String text = null
        JSONElement data = null

        try {
            text = url.toURL().getText(
                    [connectTimeout: DEFAULT_CONNECTION_TIMEOUT,
                            readTimeout: DEFAULT_READ_TIMEOUT])
            data = JSON.parse(text)
            return data
        } catch (FileNotFoundException e2) {
            return null
        } catch (e) {
            log.warn("Error while getting information from url", e)
            return null
        }
    }

    private String getBranchLastResultsUrl(String branchKey, String buildNumber = "") {
        String key = branchKey ? branchKey : MAIN_KEY
        // Example: key "PORTAL-X" with build "42" gives
        // <server>/rest/api/latest/result/PORTAL-X-42.json?expand=results.result; an empty build
        // number requests the branch's list of latest results.
        String url = Holders.config.external.service.bamboo.server + LATEST_RESULT + key + (buildNumber ? "-${buildNumber}" : "") + ".json" + EXPAND_RESULT
        return url
    }

    private String getBranchLastChangesUrl(String branchKey, int buildNumber) {
        String key = branchKey ? branchKey : MAIN_KEY
        String url = Holders.config.external.service.bamboo.server + LATEST_RESULT + key + "-${buildNumber}" + ".json" + EXPAND_CHANGES
        return url
    }

    List<String> getBranchErrors() {

        return null
    }

    /**
     * Returns null when the next build does not exist or the request fails.
     */
    private JSONElement getBuildInProgressData(String branchKey, int lastBuildNumber) {
        String nextBuildUrl = getBranchLastResultsUrl(branchKey, (lastBuildNumber + 1).toString())

        JSONElement newData = connect(nextBuildUrl)

        return newData

    }

    /**
     * Returns null when the country type has no stage key, otherwise the browse link for that key.
     */
    String getBambooLinkForStage(CountryType countryType) {
        String key = countryType.getStageBambooKey()
        if(!key) {
            return null
        }
        return getJobMainLink(key)
    }
}
