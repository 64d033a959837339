/*
 * Drives the checklist pages end to end over HTTP against an application started once for the
 * whole spec, then checks rows through TestApp.db. The helpers create a checklist or checkpoint
 * through the admin endpoints and look the new row up by its header or name, so each feature uses
 * its own headers and names. The features cover marking, unmarking and reset, moving and deleting
 * checkpoints, updating and deleting checklists, commands refused with 404, and the generated list
 * and show pages.
 */
package de.soldaro.project

import de.soldaro.project.checklist.Checkpoint
import de.soldaro.project.checklist.DailyChecklist
import de.soldaro.project.enums.CheckpointStatus
import spock.lang.Specification

class ChecklistSpec extends Specification {

    def setupSpec() {
        TestApp.start()
    }

    /**
     * findByHeader returns one row, so a header used twice in the spec could return an older
     * checklist's id.
     */
    private Long checklist(int day, String header) {
        TestApp.post('/dailyChecklistAdmin/create', [day: day, header: header, goals: 'goals'])
        TestApp.db { DailyChecklist.findByHeader(header).id }
    }

    private Long checkpoint(Long checklistId, String name, int position) {
        TestApp.post('/checkpointAdmin/create', [name: name, description: 'd', position: position, dailyChecklistId: checklistId])
        TestApp.db { Checkpoint.findByName(name).id }
    }

    def "the main page leads to the checklist area"() {
        expect:
        TestApp.get('/main').redirectedTo == '/checklistArea/index'
    }

    /**
     * Positions 2 and 1 are given against creation order. The first checkpoint is marked; the
     * second is marked and then unmarked, so the expected states are DONE and PENDING.
     */
    def "checkpoints are created, marked, unmarked and reset in the checklist area"() {
        given:
        Long checklistId = checklist(3, 'Wednesday')
        Long first = checkpoint(checklistId, 'Build branch', 2)
        Long second = checkpoint(checklistId, 'Tell QA', 1)

        when:
        TestApp.post('/checklistArea/mark', [checkpointId: first, dailyChecklistId: checklistId])
        TestApp.post('/checklistArea/mark', [checkpointId: second, dailyChecklistId: checklistId])
        TestApp.post('/checklistArea/unmark', [checkpointId: second, dailyChecklistId: checklistId])

        then:
        TestApp.db { [Checkpoint.get(first).status, Checkpoint.get(second).status] } == [CheckpointStatus.DONE, CheckpointStatus.PENDING]
        TestApp.get('/checklistArea').text.contains('Build branch')

        // The reset must bring the checkpoint marked DONE above back to PENDING.
        when:
        TestApp.post('/checklistArea/reset')

        then:
        TestApp.db { Checkpoint.get(first).status } == CheckpointStatus.PENDING
    }

    def "a checkpoint is edited, moved to another checklist and deleted"() {
        given:
        Long monday = checklist(1, 'Monday')
        Long friday = checklist(5, 'Friday')
        Long id = checkpoint(monday, 'Merge', 4)

        // Although position 4 is sent, the expected stored position after the move is 0, and the
        // old checklist is left with no checkpoints.
        when:
        TestApp.post('/checkpointAdmin/update', [checkpointId: id, name: 'Merge it', description: 'd', position: 4, dailyChecklistId: friday])

        then:
        TestApp.db { Checkpoint.get(id).with { [name, dailyChecklist.id, position] } } == ['Merge it', friday, 0]
        TestApp.db { [DailyChecklist.get(monday).checkpoints.size(), DailyChecklist.get(friday).checkpoints*.id] } == [0, [id]]

        when:
        TestApp.post('/checkpointAdmin/delete', [checkpointId: id, dailyChecklistId: friday])

        then:
        TestApp.db { Checkpoint.get(id) } == null
    }

    def "a daily checklist is updated, and deleted with its checkpoints"() {
        given:
        Long id = checklist(2, 'Tuesday')
        Long point = checkpoint(id, 'Deploy stage', 1)

        // The response carries both the redirect target and the text of the edit page, which lists
        // the checklist's checkpoint.
        when:
        def page = TestApp.post('/dailyChecklistAdmin/update', [dailyChecklistId: id, day: 2, header: 'Tuesday!', goals: 'stage'])

        then:
        page.redirectedTo == "/dailyChecklistAdmin/edit?checklistId=${id}"
        page.text.contains('Deploy stage')
        TestApp.db { DailyChecklist.get(id).header } == 'Tuesday!'
        // findByDay returns ids, and Tuesday is the only day-2 checklist created in this spec, so
        // exactly its id is expected.
        TestApp.db { TestApp.bean('dailyChecklistDataAccessService').findByDay(2) } == [id]

        // Deleting the checklist must also remove its checkpoint, which belongs to it.
        when:
        TestApp.post('/dailyChecklistAdmin/delete', [checklistId: id])

        then:
        TestApp.db { [DailyChecklist.get(id), Checkpoint.get(point)] } == [null, null]
    }

    /**
     * Each request breaks one rule: position 0, an empty name, a negative position, or a missing
     * checkpointId. All must answer 404.
     */
    def "invalid checkpoint commands are refused with 404"() {
        expect:
        TestApp.post('/checkpointAdmin/create', [name: 'x', description: 'd', position: 0, dailyChecklistId: 1]).status == 404
        TestApp.post('/checkpointAdmin/create', [name: '', description: 'd', position: 1, dailyChecklistId: 1]).status == 404
        TestApp.post('/checkpointAdmin/update', [checkpointId: 1, name: 'x', position: -1, dailyChecklistId: 1]).status == 404
        TestApp.post('/checklistArea/mark', [dailyChecklistId: 1]).status == 404
    }

    /**
     * Both the list page and the show page of checkpointAdmin must display the new checkpoint's
     * name.
     */
    def "the generated pages list and show checkpoints"() {
        given:
        Long id = checkpoint(checklist(4, 'Thursday'), 'Scaffolded', 1)

        expect:
        TestApp.get('/checkpointAdmin/list').text.contains('Scaffolded')
        TestApp.get("/checkpointAdmin/show/${id}").text.contains('Scaffolded')
    }
}
