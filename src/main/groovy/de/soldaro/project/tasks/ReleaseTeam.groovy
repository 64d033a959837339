/*
 * Grails domain entity that records the people filling a release's roles, and the development team
 * of the manager and of the assistant.
 */
package de.soldaro.project.tasks

import de.soldaro.project.enums.DevelopmentTeam
import grails.gorm.annotation.Entity

@Entity
class ReleaseTeam {

    String manager

    String assistant

    String opsRepresentant

    String qaRepresentant

    DevelopmentTeam managerTeam

    DevelopmentTeam assistantTeam

    /**
     * Every property is nullable, so a release team validates and saves before any role or team is
     * assigned.
     */
    static constraints = {
        manager(nullable: true)
        assistant(nullable: true)
        opsRepresentant(nullable: true)
        qaRepresentant(nullable: true)
        managerTeam(nullable: true)
        assistantTeam(nullable: true)
    }
}
