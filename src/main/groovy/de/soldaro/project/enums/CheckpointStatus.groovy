/*
 * Checkpoint states: marking sets DONE, and unmarking or a checklist reset sets PENDING.
 */
package de.soldaro.project.enums

enum CheckpointStatus {
    DONE, PENDING
}
