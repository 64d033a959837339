/*
 * Holds the day number, header, goals and daily checklist id from a request, checked by Grails
 * validation before use.
 */
package de.soldaro.project.checklist

import grails.validation.Validateable

/**
 * Command that holds the properties for a CRUD action for the daily checklist.
 * */
class UpdateDailyChecklistCommand implements Validateable {

    /**
     * A primitive int, so a day that is never bound reads as 0 rather than null.
     */
    int day

    String header

    String goals

    Long dailyChecklistId

    static constraints = {
        day (blank: false)
        dailyChecklistId (blank: false)
    }
}
