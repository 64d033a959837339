/*
 * Builds the data for the Bamboo section: a model for the main branch plus one model per release
 * branch whose key the requester finds for the current year's release prefix. Every branch model
 * combines the requester's job link with its branch information. It maps the status abbreviation
 * to a BranchStatus and turns double quotes in change messages into single quotes.
 */
package de.soldaro.project.monitoring.bambooSection

import de.soldaro.project.enums.BranchStatus
import de.soldaro.project.main.ExternalToolService

class BambooService extends ExternalToolService {
    BambooRequesterService bambooRequesterService

    /**
     * Delivers a model for the bamboo section including information
     * about the main branch and all current release branches.
     */
    Map getModel() {
        Map model = [:]
        // Holds null when the requester returns no branch information.
        model.mainBranch = getBranchModel()
        model.releaseBranches = getReleaseBranchesModel()
        return model
    }

    /**
     * Finds all current release branches and delivers a branch model for each.
     */
    private List<BambooBranchViewModel> getReleaseBranchesModel() {
        Calendar calendar = new GregorianCalendar()
        String year = calendar.get(Calendar.YEAR)
        // The prefix is "release-" followed by the current year from a calendar in the default
        // time zone.
        String releaseName = "release-" + year

        List releaseBranchKeys = bambooRequesterService.getReleaseBranchKeys(releaseName)

        // Returns null rather than an empty list when no keys are found, so callers must check for
        // null.
        if (!releaseBranchKeys) {
            return null
        }

        List viewModels = []

        for (key in releaseBranchKeys) {
            BambooBranchViewModel model = this.getBranchModel(key)

            // Keys without branch information are skipped, so the list can be shorter than the key
            // list.
            if (!model) {
                continue
            }

            viewModels.add(model)
        }

        return viewModels
    }

    /**
     * Delivers the model for a release branch
     * @param releaseName
     */
    private BambooBranchViewModel getReleaseBranchModel(String releaseName) {
        if (!releaseName) {
            return null
        }
        String releaseBranchKey = bambooRequesterService.getReleaseBranchKey(releaseName)

        if (!releaseBranchKey) {
            return null
        }

        return this.getBranchModel(releaseBranchKey)
    }

    /**
     * Generic method to deliver branch information.
     * @param key
     */
    private BambooBranchViewModel getBranchModel(String key) {
        String link = bambooRequesterService.getJobMainLink(key)

        Map info = bambooRequesterService.getBranchInformation(key)

        if(!info) {
            return null
        }

        BranchStatus branchStatus = BranchStatus.getByAbbreviation(info.status)

        BambooBranchViewModel viewModel = new BambooBranchViewModel(
                link: link,
                name: info.name,
                status: branchStatus,
                changes: info.changes*.replaceAll("\"", "'"),
                buildCompletedTime: info.buildCompletedTime,
                failedTestCount: info.failedTestCount,
                percentageCompleted: info.percentageCompleted
        )

        return viewModel
    }
}
