/*
 * Carries a daily checklist's day number, title and goals as a Grails command object that can be
 * validated.
 */
package de.soldaro.project.checklist

import grails.validation.Validateable

/**
 * Holds information about a daily checklist.
 */
class DailyChecklistCommand implements Validateable {

    /**
     * Day of the checklist.
     */
    int day

    /**
     * Name of the checklist
     */
    String header

    /**
     * Description of what to do..
     */
    String goals

    /**
     * Only day gets an explicit constraint; as a primitive int it holds 0 when no value is bound.
     */
    static constraints = {
        day blank: false
    }
}
