package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.enums.DevelopmentTeam
import grails.validation.Validateable

/**
 * Grails validation checks instances against the constraints block below.
 */
class ReleaseTeamCommand implements Validateable {

    Long releaseTeamId
    String manager
    String assistant
    String opsRepresentant
    String qaRepresentant
    DevelopmentTeam managerTeam
    DevelopmentTeam assistantTeam

    /**
     * Only releaseTeamId has a declared rule here; the names and teams get no explicit constraint.
     */
    static constraints = {
        releaseTeamId blank: false
    }
}
