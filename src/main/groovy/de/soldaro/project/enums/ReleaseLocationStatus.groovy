package de.soldaro.project.enums

/**
 * Roll-out state of a release in one country.
 */
enum ReleaseLocationStatus {
    TODO, IN_PROGRESS, DONE
}
