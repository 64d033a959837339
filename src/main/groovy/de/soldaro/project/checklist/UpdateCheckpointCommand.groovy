/*
 * Holds the values for updating one checkpoint within a daily checklist and checks them with
 * Grails validation before use.
 */
package de.soldaro.project.checklist

import grails.validation.Validateable

class UpdateCheckpointCommand implements Validateable {

    String name
    String description
    String information
    int position
    long checkpointId
    long dailyChecklistId

    /**
     * The custom validator on position accepts zero and above, so 0 passes and -1 fails.
     */
    static constraints = {
        checkpointId(blank: false)
        position(blank: true,                             // position nicht benötigt
                validator: {position -> position >= 0}
        )

    }
}
