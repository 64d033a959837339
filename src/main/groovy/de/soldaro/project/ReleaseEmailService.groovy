package de.soldaro.project

/**
 * Service for sending generalized release emails.
 */
public interface ReleaseEmailService {
    /**
     * Sends an email overview notification after a release
     * @param releaseAnalysis Analysis data of the release
     */
    void sendReleaseOverviewNotification(de.soldaro.project.analysis.ReleaseAnalysisDTO releaseAnalysis)
}
