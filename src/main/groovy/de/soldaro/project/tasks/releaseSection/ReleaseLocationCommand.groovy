/*
 * Holds a release location id and stable Git tag as a Grails command object, with a validation
 * constraint on the id.
 */
package de.soldaro.project.tasks.releaseSection

import grails.validation.Validateable

class ReleaseLocationCommand implements Validateable {

    Long releaseLocationId
    String stableGitTag

    static constraints = {
        releaseLocationId(blank: false)
    }
}
