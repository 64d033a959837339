/*
 * Carries one release's summary figures as plain Groovy properties: name, status, time spent and
 * open duration as text, ticket counts by kind, error and build counts, and rollout days, dates
 * and several separate rollout counts.
 */
package de.soldaro.project

import de.soldaro.project.enums.ReleaseStatus

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class ReleaseAnalysisDTO {
    
    private static Log log = LogFactory.getLog(this)

    String releaseName
    ReleaseStatus status
    
    // Time Management
    String timeSpent
    String openDuration
    
    // Tickets
    Integer totalTicketsIncluded
    Integer impedimentTicketsIncluded
    Integer logTicketsIncluded
    Integer standardTicketsIncluded
    
     // Errors & Builds
    Integer errbitErrorsNoticed
    Integer releaseBranchBuildTimes

    // Rollout
    Integer rolloutDays
    String rolloutDates
    Integer deRollouts
    Integer frRollouts
    Integer usRollouts
}
