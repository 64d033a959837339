/*
 * Persisted checkpoint of a daily checklist, ordered by position and marked done or pending.
 */
package de.soldaro.project.checklist

import de.soldaro.project.enums.CheckpointStatus
import grails.gorm.annotation.Entity

@Entity
class Checkpoint {

    String name
    String description
    String information
    int position
    CheckpointStatus status

    static belongsTo = [dailyChecklist: DailyChecklist]

    static constraints = {
        description nullable: true
        information nullable: true
    }
}
