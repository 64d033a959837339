/*
 * Holds one release's analysis figures as plain Groovy properties: name and status, two durations
 * kept as text, and integer counts of included tickets, errors, builds and rollouts.
 */
package de.soldaro.project.analysis

import de.soldaro.project.enums.ReleaseStatus

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class ReleaseAnalysisDTO {
	private static Log log = LogFactory.getLog("de.soldaro.project.analysis.ReleaseAnalysisDTO")

	String releaseName
	ReleaseStatus status
	/**
	 * Durations are strings, so they must be parsed before any arithmetic.
	 */
	String timeSpent
	String openDuration
	Integer totalTicketsIncluded
	Integer impedimentTicketsIncluded
	Integer logTicketsIncluded
	Integer standardTicketsIncluded
	Integer errbitErrorsNoticed
	Integer releaseBranchBuildTimes
	Integer rolloutDays
	/**
	 * All rollout dates share this one string, while rolloutDays holds only their count.
	 */
	String rolloutDates
	Integer deRollouts
	Integer frRollouts
	Integer usRollouts
}
