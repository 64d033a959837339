/*
 * Returns the controller's `model` field as a one-entry map under the key "model".
 */
package de.soldaro.project.tasks

class TasksAreaController {
    def model

    def index() {
        [model: model]
    }
}
