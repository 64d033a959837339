/*
 * Admin controller for checkpoints. The index action lists all checkpoints through the service.
 * Create, update and delete first validate a command object and answer 404 if it fails. They then
 * delegate to CheckpointAdminService and redirect to the dailyChecklistAdmin pages. A flash
 * message reports whether create or update succeeded.
 */
package de.soldaro.project.checklist

import org.springframework.http.HttpStatus

class CheckpointAdminController {

    /**
     * Grails generates scaffolded CRUD actions for Checkpoint, and the actions defined below take
     * the place of their scaffolded counterparts.
     */
    static scaffold = Checkpoint

    CheckpointAdminService checkpointAdminService

    def index() {
        Map model = [:]

        model.checkpoints = checkpointAdminService.getAllCheckpoints()

        [model: model]
    }


    def create(CheckpointCommand cmd) {

        if (!cmd.validate()) {
            // Failed validation answers with 404, not a validation error.
            response.sendError HttpStatus.NOT_FOUND.value()
            return
        }

        Checkpoint checkpoint = checkpointAdminService.createCheckpoint(cmd)
        // A null result from the service selects the error message.
        flash.message = checkpoint ? "Checkpoint created successfully" : "Error while creating Checkpoint"

        redirect controller: 'dailyChecklistAdmin', action: 'index'
    }

    def edit(Long checkpointId) {

        Map model = [:]

        if (!checkpointId) {
            // With no id, the action shows the create form instead and passes the checklistId
            // request parameter through.
            render view: 'create', model: [checklistId: params.checklistId]
            return
        }

        model = checkpointAdminService.getEditionData(checkpointId)

        [model: model]
    }

    def update(UpdateCheckpointCommand cmd) {

        if (!cmd.validate()) {
            response.sendError HttpStatus.NOT_FOUND.value()
            return
        }

        Checkpoint checkpoint = checkpointAdminService.update(cmd)
        flash.message = checkpoint ? "Checkpoint updated successfully" : "Error while updating Checkpoint"

        // If update returns null, the safe navigation sends a null checklistId in the redirect.
        redirect controller: 'dailyChecklistAdmin', action: 'edit', params: [checklistId: checkpoint?.dailyChecklistId]
    }

    def delete(CheckpointActionCommand cmd) {

        if (!cmd.validate()) {
            response.sendError HttpStatus.NOT_FOUND.value()
            return
        }

        // Unlike create and update, delete sets no flash message.
        checkpointAdminService.deleteCheckpoint(cmd.checkpointId, cmd.dailyChecklistId)
        redirect controller: 'dailyChecklistAdmin', action: 'edit', params: [checklistId: cmd.dailyChecklistId]

    }
}
