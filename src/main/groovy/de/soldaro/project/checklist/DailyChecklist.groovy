/*
 * Persisted checklist of one day of the release week with the checkpoints to work through.
 */
package de.soldaro.project.checklist

import grails.gorm.annotation.Entity

@Entity
class DailyChecklist {

    int day
    String header
    String goals

    static hasMany = [checkpoints: Checkpoint]

    static constraints = {
        header nullable: true
        goals nullable: true
    }
}
