package de.soldaro.project.checklist

import grails.validation.Validateable

/**
 * The Class CheckpointActionCommand.
 */
class CheckpointActionCommand implements Validateable {

    /** The checkpoint id. */
    Long checkpointId

    /** The daily checklist id. */
    Long dailyChecklistId

    /**
     * Instantiates a new checkpoint action command.
     */
    CheckpointActionCommand() {
    }

    /** The constraints. */
    static constraints = {
        checkpointId blank: false
        dailyChecklistId blank: false
    }
}
