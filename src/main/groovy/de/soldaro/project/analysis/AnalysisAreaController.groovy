/*
 * Shows the open releases with their live analysis and the analyses stored when releases closed.
 */
package de.soldaro.project.analysis

import de.soldaro.project.main.AreaController

class AnalysisAreaController extends AreaController {

    AnalysisAreaService analysisAreaService
    ReleaseAnalyzerService releaseAnalyzerService

    /**
     * The page model pairs the releases from getActiveReleases with every stored old analysis,
     * each turned into a view model before rendering.
     */
    def index() {
        [model: [releases: analysisAreaService.getActiveReleases(),
                 oldAnalyses: analysisAreaService.getOldAnalysis().collect { releaseAnalyzerService.getReleaseAnalysisViewModel(it) }]]
    }

    def showAnalysis(Long releaseId) {
        ReleaseAnalysis analysis = analysisAreaService.getReleaseAnalysis(releaseId)
        // An unknown release id yields no analysis, so the error template shows the flash message
        // in place of the analysis template.
        if (!analysis) {
            flash.error = "No release found for the analysis"
            return render(template: '/main/errorNotification')
        }
        render(template: 'analysis', model: [analysis: releaseAnalyzerService.getReleaseAnalysisViewModel(analysis)])
    }
}
