package de.soldaro.project.checklist

import grails.validation.Validateable

class CheckpointCommand implements Validateable {

    String name
    String description
    String information
    int position
    long dailyChecklistId

    /**
     * Validation fails on an empty name or description, and on a position of 0 or -3, since
     * position must exceed zero.
     */
    static constraints = {
        name blank: false
        description blank: false
        position validator: { it > 0 }
        dailyChecklistId blank: false
    }
}
