/*
 * Sends an event's alert message by mail through the injected email service, so subclasses share
 * one notification step.
 */
package de.soldaro.project.events

import de.soldaro.project.EventEmailService

abstract class EventService {

    EventEmailService emailService

    /**
     * Sends a notification mail of the given event.
     *
     * @param event the event to send the notification mail for
     */
    void sendNotification(Event event) {
        emailService.sendAlertNotification(event.getAlertMessage())
    }

}
