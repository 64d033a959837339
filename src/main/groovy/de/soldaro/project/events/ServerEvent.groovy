/*
 * Persisted event that records a server's name, git revision and WAR build time, all required to
 * be non-null, and renders them as alert and description text.
 */
package de.soldaro.project.events

import grails.gorm.annotation.Entity

@Entity
class ServerEvent extends Event {

    String name
    String gitRevision
    String warBuildTime

    static constraints = {
        name nullable: false
        gitRevision nullable: false
        warBuildTime nullable: false
    }

    /**
     * The alert names only the server, while the revision and build time appear in the
     * description.
     */
    @Override
    String getAlertMessage() {
        "Event from Server: ${this.name}"
    }

    @Override
    String getDescription() {
        "${name} has gitRevision = ${gitRevision} and warBuildTime = ${warBuildTime} (event tracked on ${dateCreated})"
    }
}
