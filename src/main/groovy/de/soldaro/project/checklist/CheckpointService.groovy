/*
 * Serves checkpoint reads and status changes for daily checklists. Each lookup first loads the
 * checklist or checkpoint by id and returns null when it is absent, so callers must handle null
 * rather than an exception. Ordered lists and saving are delegated to checkpointDataAccessService.
 * mark and unmark both go through one private status setter, which skips the save when the status
 * would not change.
 */
package de.soldaro.project.checklist

import de.soldaro.project.enums.CheckpointStatus

class CheckpointService {

    /**
     * Injected collaborator that does the ordering query and the persistence; calls that reach it
     * while it is unset throw on the null reference.
     */
    CheckpointDataAccessService checkpointDataAccessService

    /**
     * Returns a list of checkpoints of a daily checklist with the given Id.
     * @param dailyChecklistId Id of a daily checklist.
     * @return List of checkpoints ordered by position, or null in case of an invalid daily checklist Id.
     */
    List<Checkpoint> getCheckpointsByDailyChecklist(Long dailyChecklistId) {
        // The checklist is read only to confirm it exists; the query below uses the id, not this
        // object.
        DailyChecklist dailyChecklist = DailyChecklist.read(dailyChecklistId)
        if (!dailyChecklist) {
            return null
        }

        return checkpointDataAccessService.getCheckpointsByPosition(dailyChecklistId)
    }

    /**
     * Meant to sort the given list of checkpoints by the property position; not implemented yet.
     * @param checkpoints A list of checkpoints.
     * @return Always null for now.
     */
    private List<Checkpoint> sortByPosition(List<Checkpoint> checkpoints) {

    }

    /**
     * Meant to save a new checkpoint; not implemented yet.
     * @param cmd A command object containing the new checkpoint.
     * @return Always null for now.
     */
    def create(CheckpointCommand cmd) {

    }

    /**
     * Meant to delete a certain checkpoint by Id; not implemented yet.
     * @param id Id of the checkpoint.
     */
    def delete(Long id) {

    }

    /**
     * Sets the status of a checkpoint to done.
     * @param checkpointId Id of a checkpoint.
     */
    void mark(Long checkpointId) {
        // The result of changeStatus is dropped, so a caller cannot tell a missing id, an
        // unchanged status and a saved change apart.
        changeStatus(checkpointId, CheckpointStatus.DONE)
    }

    /**
     * Sets the status of a checkpoint to pending.
     * @param checkpointId Id of a checkpoint.
     */
    void unmark(Long checkpointId) {
        changeStatus(checkpointId, CheckpointStatus.PENDING)
    }

    /**
     * Changes the status of a checkpoint.
     * @param checkpointId Id of a checkpoint.
     * @param newStatus The new status.
     * @return The result of saving the checkpoint, or null if nothing had to be changed.
     */
    private def changeStatus(Long checkpointId, CheckpointStatus newStatus) {
        Checkpoint checkpoint = Checkpoint.read(checkpointId)

        if (!checkpoint) {
            return null
        }

        // An unchanged status returns early without saving; for example, marking a checkpoint that
        // is already DONE never reaches storage.
        if (checkpoint.status == newStatus) {
            return
        }

        // The status is set on the loaded instance, which checkpointDataAccessService.save then
        // persists.
        checkpoint.status = newStatus

        return checkpointDataAccessService.save(checkpoint)
    }

    /**
     * Meant to return the basic information: only the id (for ajax functions) and the name of the checkpoint;
     * not implemented yet.
     * @param Id of the checkpoint.
     * @return Always null for now.
     */
    Map getBasicInformation(Long checkpointId) {

    }

    /**
     * Returns all informations about one checkpoint.
     * @param Id of the checkpoint.
     * @return Map containing the information or null in case of an invalid checkpoint Id.
     */
    Map getInformation(Long checkpointId) {
        Checkpoint checkpoint = Checkpoint.read(checkpointId)

        if (!checkpoint) {
            return null
        }

        // Every key has the checkpoint prefix, and the status is the enum value itself rather than
        // its name.
        return [
            checkpointId: checkpoint.id,
            checkpointName: checkpoint.name,
            checkpointDescription: checkpoint.description,
            checkpointInformation: checkpoint.information,
            checkpointStatus: checkpoint.status
        ]
    }
}
