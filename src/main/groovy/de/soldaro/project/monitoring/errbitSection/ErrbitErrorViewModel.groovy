/*
 * Holds the fields describing one Errbit error, with a constraints closure requiring non-blank
 * link, message and both notice dates.
 */
package de.soldaro.project.monitoring.errbitSection

class ErrbitErrorViewModel {
    String link
    String codeSource
    String message
    Date firstNotice
    Date lastNotice
    String appName
    int count
    boolean isNew

    static constraints = {
        link blank: false
        message blank: false
        firstNotice blank: false
        lastNotice blank: false
    }
}
