/*
 * Admin pages for daily checklists: list and create, edit, update and delete one.
 */
package de.soldaro.project.checklist

import org.springframework.http.HttpStatus

/**
 * Unlike the area controllers, this does not extend AreaController. Each command action validates
 * first and answers 404 on failure, before any service is called.
 */
class DailyChecklistAdminController {

    DailyChecklistAdminService dailyChecklistAdminService
    DailyChecklistService dailyChecklistService

    def index() {
        [model: [checklists: dailyChecklistService.getDailyChecklists()]]
    }

    /**
     * A null checklist from the service only changes the flash text; the redirect to the index
     * happens either way.
     */
    def create(DailyChecklistCommand cmd) {
        if (!cmd.validate()) {
            response.sendError HttpStatus.NOT_FOUND.value()
            return
        }
        DailyChecklist checklist = dailyChecklistAdminService.createChecklist(cmd)
        flash.message = checklist ? "Daily checklist created successfully" : "Error while creating daily checklist"
        redirect action: 'index'
    }

    /**
     * Groovy truth treats a null or empty edition model as an unknown checklist, which answers
     * 404.
     */
    def edit(Long checklistId) {
        Map model = dailyChecklistAdminService.getEditionData(checklistId)
        if (!model) {
            response.sendError HttpStatus.NOT_FOUND.value()
            return
        }
        [model: model]
    }

    /**
     * After an update the browser returns to the edit page of the same checklist, seen as
     * /dailyChecklistAdmin/edit?checklistId=<id>.
     */
    def update(UpdateDailyChecklistCommand cmd) {
        if (!cmd.validate()) {
            response.sendError HttpStatus.NOT_FOUND.value()
            return
        }
        DailyChecklist checklist = dailyChecklistAdminService.updateBasicInformation(cmd)
        flash.message = checklist ? "Daily checklist updated successfully" : "Error while updating daily checklist"
        redirect action: 'edit', params: [checklistId: cmd.dailyChecklistId]
    }

    /**
     * The id goes to the service unchecked, and the action redirects to the index without looking
     * at any result.
     */
    def delete(Long checklistId) {
        dailyChecklistAdminService.deleteChecklist(checklistId)
        redirect action: 'index'
    }
}
