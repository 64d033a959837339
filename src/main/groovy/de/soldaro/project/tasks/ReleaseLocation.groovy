/*
 * Grails domain entity storing a release location's country type, status and optional stable Git
 * tag.
 */
package de.soldaro.project.tasks

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.ReleaseLocationStatus

import grails.gorm.annotation.Entity

@Entity
class ReleaseLocation {

    CountryType countryType

    ReleaseLocationStatus status

    String stableGitTag

    /**
     * Validation rejects a null country type or status.
     */
    static constraints = {
        countryType(nullable: false)
        status(nullable: false)
        stableGitTag(nullable: true)
    }

}
