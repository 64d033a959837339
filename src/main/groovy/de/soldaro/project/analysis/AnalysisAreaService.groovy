/*
 * Serves release analysis reads by passing work to two injected services and to domain lookups.
 * Active releases come straight from the release service. A single analysis loads the release by
 * id, gathers its events and hands both to the analyzer. Stored analyses are loaded in full, with
 * no filter.
 */
package de.soldaro.project.analysis

import de.soldaro.project.tasks.Release
import de.soldaro.project.tasks.releaseSection.ReleaseService

class AnalysisAreaService {

    ReleaseService releaseService
    ReleaseAnalyzerService releaseAnalyzerService

    /**
     * Fetch all releases which have an active status
     *
     * @return List<Release>
     */
    List<Release> getActiveReleases() {
        return releaseService.getOpenReleases()
    }

    /**
     * Fetch release and needed events, start analysis.
     *
     * @return ReleaseAnalysis, or null if the release does not exist
     */
    ReleaseAnalysis getReleaseAnalysis(Long releaseId) {
        // An unknown id yields null here, and the guard below returns that null to the caller
        // instead of running the analyzer.
        Release release = Release.read(releaseId)
        // no analysis without a release
        if (!release) {
            return null
        }
        Map events = releaseService.getReleaseEvents(release)
        return releaseAnalyzerService.analyzeRelease(release, events)
    }

    /**
     * Fetch all stored release analyses
     *
     * @return All stored ReleaseAnalysis data
     */
    List<ReleaseAnalysis> getOldAnalysis() {
        return ReleaseAnalysis.findAll()
    }
}
