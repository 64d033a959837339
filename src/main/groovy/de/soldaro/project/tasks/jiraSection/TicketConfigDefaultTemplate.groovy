/*
 * Fixed default identifiers for project, issue type, priority and component, plus a default
 * description text, all shared as static constants.
 */
package de.soldaro.project.tasks.jiraSection

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class TicketConfigDefaultTemplate {
    private static Log log = LogFactory.getLog("de.soldaro.project.tasks.jiraSection.TicketConfigDefaultTemplate")
    static final int projectId = 10000
    static final int issueTypeId = 3
    static final int priorityId = 3
    static final int componentId = 11140

    static final String shortDescription = "Please, log here your time for everything related to this Release."

}
