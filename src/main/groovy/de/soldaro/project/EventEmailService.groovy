package de.soldaro.project

/**
 * Interface for event-related email notifications.
 * Implementations should handle sending notifications for application events.
 */
interface EventEmailService {

    /**
     * Sends an email notification for an alert/event.
     *
     * @param alertText The alert message text
     */
    void sendAlertNotification(String alertText)
}
