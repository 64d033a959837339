/*
 * Creates, edits, moves, deletes and lists checkpoints of daily checklists. Saving and deleting a
 * checkpoint go through checkpointDataAccessService. Membership is kept separately in each
 * DailyChecklist's checkpoints collection. So every create, move or delete pairs a save or delete
 * with an add to or removal from that collection. Lookups that find nothing end quietly, returning
 * null or doing nothing instead of raising an error.
 */
package de.soldaro.project.checklist

import de.soldaro.project.enums.CheckpointStatus

class CheckpointAdminService {

    CheckpointDataAccessService checkpointDataAccessService

    /**
     * Returns null when the target checklist does not exist, and nothing is saved then. A missing
     * or zero position becomes 0, and new checkpoints always start as PENDING.
     */
    Checkpoint createCheckpoint(CheckpointCommand cmd) {
        DailyChecklist checklist = DailyChecklist.read(cmd.dailyChecklistId)
        if (!checklist) {
            return null
        }

        Checkpoint checkpoint = new Checkpoint(name: cmd.name,
                description: cmd.description, information: cmd.information,
                position: cmd.position ?: 0, status: CheckpointStatus.PENDING,
                dailyChecklist: checklist)
        // The instance returned by the data access service is the one added to the checklist and
        // returned to the caller.
        checkpoint = checkpointDataAccessService.save(checkpoint)
        addCheckpointToList(checkpoint, cmd.dailyChecklistId)
        return checkpoint
    }

    Checkpoint update(UpdateCheckpointCommand cmd) {
        Checkpoint checkpoint = Checkpoint.read(cmd.checkpointId)
        if (!checkpoint) {
            return null
        }

        checkpoint.name = cmd.name
        checkpoint.description = cmd.description
        checkpoint.information = cmd.information

        // Groovy truth turns a null command position into 0, so null against a stored 3 stores 0.
        if (cmd.position != checkpoint.position) {
            checkpoint.position = cmd.position ?: 0
        }

        // If the target checklist id does not resolve, the checkpoint stays in its current
        // checklist while the other edits are still saved.
        if (cmd.dailyChecklistId != checkpoint.dailyChecklist.id) {
            DailyChecklist dailyChecklist = DailyChecklist.read(cmd.dailyChecklistId)
            if (dailyChecklist) {
                // This runs before the reassignment below because the removal finds the old
                // checklist through checkpoint.dailyChecklist.id.
                checkpoint = changeToAnotherDailyChecklist(checkpoint, cmd.dailyChecklistId)
                checkpoint.dailyChecklist = dailyChecklist
            }
        }

        return checkpointDataAccessService.save(checkpoint)
    }

    private Checkpoint changeToAnotherDailyChecklist(Checkpoint checkpoint, Long dailyChecklistId) {
        removeCheckpointFromList(checkpoint.id, checkpoint.dailyChecklist.id)
        // A moved checkpoint restarts at position 0 in the new checklist, overriding any position
        // set from the command.
        checkpoint.position = 0
        addCheckpointToList(checkpoint, dailyChecklistId)
        return checkpoint
    }

    private void updateCheckpointsPosition(Long checklistId, int newPosition) {
        if (newPosition == 0) {
            return
        }

        List checkpoints = checkpointDataAccessService.getCheckpointsByPosition(checklistId)
        if (!checkpoints) {
            return
        }

        Integer positionToReplace = newPosition
        checkpoints.each {
            if (it.position > positionToReplace) {
                return
            }

            if (it.position == positionToReplace) {
                positionToReplace = it.position++
                it.position = positionToReplace
            }
        }
    }

    /**
     * The checkpoint is detached from the checklist's collection before deletion. If
     * dailyChecklistId is not the checkpoint's own checklist, only the delete happens.
     */
    void deleteCheckpoint(Long checkpointId, Long dailyChecklistId) {
        removeCheckpointFromList(checkpointId, dailyChecklistId)
        checkpointDataAccessService.delete(checkpointId)
    }

    /**
     * Flattens a checkpoint into a map of fields for an edit form, or returns null when the id is
     * unknown.
     */
    Map getEditionData(Long checkpointId) {
        Checkpoint checkpoint = Checkpoint.read(checkpointId)
        if (!checkpoint) {
            return null
        }

        Map model = [:]
        model.checkpointId = checkpointId
        model.checkpointName = checkpoint.name
        model.checkpointDescription = checkpoint.description
        model.checkpointInformation = checkpoint.information
        model.checkpointPosition = checkpoint.position
        model.checklistId = checkpoint.dailyChecklistId

        model
    }

    /**
     * Does nothing unless the checkpoint exists, belongs to the given checklist, and that
     * checklist loads.
     */
    void removeCheckpointFromList(Long checkPointId, Long checklistId) {
        Checkpoint checkpoint = Checkpoint.read(checkPointId)
        if (!checkpoint) {
            return
        }

        if (checkpoint.dailyChecklistId != checklistId) {
            return
        }

        DailyChecklist dailyChecklist = DailyChecklist.get(checklistId)
        if (!dailyChecklist) {
            return
        }

        dailyChecklist.checkpoints.remove(checkpoint)
    }

    /**
     * Uses get rather than read, so the changed collection sits on an instance whose changes can
     * be persisted. A missing checklist is ignored.
     */
    void addCheckpointToList(Checkpoint checkpoint,  Long checklistId) {
        DailyChecklist dailyChecklist = DailyChecklist.get(checklistId)
        if (!dailyChecklist) {
            return
        }

        dailyChecklist.checkpoints.add(checkpoint)
    }

    /**
     * Returns every checkpoint across all checklists, unfiltered and unpaged.
     */
    List<Checkpoint> getAllCheckpoints() {
        return Checkpoint.findAll()
    }
}
