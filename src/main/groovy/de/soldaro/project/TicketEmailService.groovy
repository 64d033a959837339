package de.soldaro.project

/**
 * Service for sending Release Management Notifications.
 */
public interface TicketEmailService {
    /**
     * Sends an email notification for ticket-oriented events.
     * @param email Receiver (or more - comma separated) of the mail
     * @param customHeader Header of the mail
     * @param customMessage Message of the mail
     */
    void sendTicketNotification(String email, String customHeader, String customMessage)
}
