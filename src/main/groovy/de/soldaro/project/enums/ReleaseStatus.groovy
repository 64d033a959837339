package de.soldaro.project.enums

/**
 * Life cycle of a release: created as a template, opened for the roll-out, closed afterwards.
 */
enum ReleaseStatus {
    PREPARED, OPEN, CLOSED
}
