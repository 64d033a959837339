/*
 * Persisted figures of one release's analysis.
 */
package de.soldaro.project.analysis

import de.soldaro.project.tasks.Release
import grails.gorm.annotation.Entity

@Entity
class ReleaseAnalysis {

    Release release
    /**
     * Durations and rollout dates are kept as ready text, not as dates or numbers.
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
    String rolloutDates
    Integer deRollouts
    Integer frRollouts
    Integer usRollouts

    /**
     * Every figure may be null, so an analysis can be saved even when a source gave no value;
     * release has no nullable rule here, so by default each analysis needs its release.
     */
    static constraints = {
        timeSpent nullable: true
        openDuration nullable: true
        totalTicketsIncluded nullable: true
        impedimentTicketsIncluded nullable: true
        logTicketsIncluded nullable: true
        standardTicketsIncluded nullable: true
        errbitErrorsNoticed nullable: true
        releaseBranchBuildTimes nullable: true
        rolloutDays nullable: true
        rolloutDates nullable: true
        deRollouts nullable: true
        frRollouts nullable: true
        usRollouts nullable: true
    }
}
