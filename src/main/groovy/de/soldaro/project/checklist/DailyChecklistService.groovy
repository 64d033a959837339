/*
 * Resets daily checklists and builds their view model. cleanDailyChecklists gathers every
 * checklist id and hands each to unmarkAllPoints. That method confirms the checklist exists,
 * fetches its checkpoint ids through the data access service, and unmarks each one via
 * checkpointService. getChecklistModel pairs the day-ordered checklists with a help link read from
 * application config.
 */
package de.soldaro.project.checklist

import grails.util.Holders

class DailyChecklistService {

    DailyChecklistDataAccessService dailyChecklistDataAccessService
    CheckpointService checkpointService

    /**
     * Unmarks the {@link Checkpoint}s of all {@link DailyChecklist}s.
     *
     */
    void cleanDailyChecklists() {
        // The spread over id gives one id per checklist, so an empty table yields an empty list
        // that the guard below returns on.
        final List<Long> checklistIds = DailyChecklist.findAll().id

        if (!checklistIds) {
            return
        }

        checklistIds.each { checklistId ->
            unmarkAllPoints(checklistId)
        }
    }

    /**
     * Unmarks all {@link Checkpoint}s of a given {@link DailyChecklist}.
     * Does nothing if the {@link DailyChecklist} does not exist.
     *
     * @param checklistId What {@link Checkpoint}s to get unmarked.
     */
    void unmarkAllPoints(Long checklistId) {
        // A missing id yields null here, so unknown checklists are skipped silently.
        DailyChecklist dailyChecklist = DailyChecklist.read(checklistId)

        if (!dailyChecklist) {
            return
        }

        List<Long> checkpointIds = getCheckpoints(checklistId)
        if (!checkpointIds) {
            return
        }

        checkpointIds.each { checkpointId ->
            checkpointService.unmark(checkpointId)
        }
    }

    /**
     * Lists all {@link Checkpoint}s for a given {@link DailyChecklist}.
     *
     * @param checklistId What {@link Checkpoint}s to list.
     * @return A List of {@link Checkpoint}s.
     */
    List<Checkpoint> getCheckpoints(Long checklistId) {
        // A null or zero id returns null, which the caller's truthiness check treats like having
        // no checkpoints.
        if (!checklistId) {
            return null
        }

        return dailyChecklistDataAccessService.getCheckpointIds(checklistId)
    }

    /**
     * Lists all {@link DailyChecklist}s ordered by their day.
     *
     * @return A List of ordered {@link DailyChecklist}s.
     */
    List<DailyChecklist> getDailyChecklists() {
        final List<DailyChecklist> checklists = dailyChecklistDataAccessService.getChecklistsOrderByDay()

        // An empty result is turned into null, so model.checklists holds null rather than an empty
        // list when no checklists exist.
        if (!checklists) {
            return null
        }

        return checklists
    }

    Map getBasicInformation(Long checklistId) {
        return null
    }

    Map getChecklistModel() {
        Map model = [:]

        model.checklists = getDailyChecklists()
        model.helpLink = Holders.config.confluence.bestPracticesLink

        return model
    }
}
