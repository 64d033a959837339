/*
 * Builds the Jira section's view model from the fix versions that jiraService returns.
 */
package de.soldaro.project.tasks.jiraSection

class JiraSectionService {

    JiraService jiraService

    Map getJiraSectionModel() {
        Map model = [:]
        model.releaseFixVersions = jiraService.getReleaseFixVersionList()
        return model
    }
}
