/*
 * Shows the daily checklists and marks, unmarks or resets their checkpoints.
 */
package de.soldaro.project.checklist

import de.soldaro.project.main.AreaController
import org.springframework.http.HttpStatus

class ChecklistAreaController extends AreaController {

    DailyChecklistService dailyChecklistService
    CheckpointService checkpointService

    def index() {
        [model: dailyChecklistService.getChecklistModel()]
    }

    /**
     * A command that fails validation, for example one without a checkpointId, answers 404 rather
     * than a validation message. On success the browser is redirected to the index, so reloading
     * the page does not repeat the post.
     */
    def mark(CheckpointActionCommand cmd) {
        if (!cmd.validate()) {
            response.sendError HttpStatus.NOT_FOUND.value()
            return
        }
        checkpointService.mark(cmd.checkpointId)
        redirect action: 'index'
    }

    def unmark(CheckpointActionCommand cmd) {
        if (!cmd.validate()) {
            response.sendError HttpStatus.NOT_FOUND.value()
            return
        }
        checkpointService.unmark(cmd.checkpointId)
        redirect action: 'index'
    }

    /**
     * After a reset, a checkpoint that was DONE reads PENDING again.
     */
    def reset() {
        dailyChecklistService.cleanDailyChecklists()
        redirect action: 'index'
    }
}
