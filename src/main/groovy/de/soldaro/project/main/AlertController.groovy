/*
 * Fetches new event messages and renders them with the notificationView template.
 */
package de.soldaro.project.main

class AlertController {

    AlertService alertService

    def index() {

        def model = [:]
        model.alerts = alertService.getNewEventMessages(session)

        // The map is nested, so the template reads model.alerts.
        render(template: 'notificationView', model: [model: model])

    }
}
