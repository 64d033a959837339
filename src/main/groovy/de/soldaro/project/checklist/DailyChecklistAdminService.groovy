/*
 * Handles admin changes to daily checklists: creating one from a command, updating its day, header
 * and goals, building a map for the edit view, and deleting it. All saves and deletes go through
 * the data access service, while lookups for update and edit read the record directly; deletion
 * first removes each checkpoint through the checkpoint admin service.
 */
package de.soldaro.project.checklist

class DailyChecklistAdminService {

    DailyChecklistDataAccessService dailyChecklistDataAccessService
    CheckpointAdminService checkpointAdminService

    void deleteChecklist(Long checklistId) {
        // Checkpoints are removed before the checklist record, and each removal is given the
        // owning checklist id.
        this.deleteCheckpoints(checklistId)
        dailyChecklistDataAccessService.delete(checklistId)
    }

    private void deleteCheckpoints(Long checklistId) {
        List checkpointIds = dailyChecklistDataAccessService.getCheckpointIds(checklistId)
        checkpointIds.each { checkpointId -> checkpointAdminService.deleteCheckpoint(checkpointId, checklistId) }
    }

    DailyChecklist createChecklist(DailyChecklistCommand cmd) {
        DailyChecklist dailyChecklist = new DailyChecklist(
                day: cmd.day,
                header: cmd.header,
                goals: cmd.goals)
        dailyChecklist = dailyChecklistDataAccessService.save(dailyChecklist)
        return dailyChecklist
    }

    DailyChecklist updateBasicInformation(UpdateDailyChecklistCommand cmd) {
        // If no checklist has this id, the method returns null and saves nothing.
        DailyChecklist dailyChecklist = DailyChecklist.read(cmd.dailyChecklistId)
        if (!dailyChecklist) {
            return null
        }
        dailyChecklist.day = cmd.day
        dailyChecklist.header = cmd.header
        dailyChecklist.goals = cmd.goals
        return dailyChecklistDataAccessService.save(dailyChecklist)
    }

    Map getEditionData(Long checklistId) {
        DailyChecklist dailyChecklist = DailyChecklist.read(checklistId)
        if (!dailyChecklist) {
            return null
        }
        Map model = [:]
        model.checklistId = dailyChecklist.id
        model.checklistDay = dailyChecklist.day
        model.checklistHeader = dailyChecklist.header
        model.checklistGoals = dailyChecklist.goals
        // Checkpoints are ordered by ascending position, so positions 3, 1, 2 appear as 1, 2, 3.
        model.checkpoints = dailyChecklist.checkpoints.sort { it.position }
        return model
    }

}
