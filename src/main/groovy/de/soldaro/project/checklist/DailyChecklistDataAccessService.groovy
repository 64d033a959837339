/*
 * Wraps GORM persistence for daily checklists: saving and deleting them, plus HQL queries for all
 * checklist ids, the ids of one checklist's checkpoints, and all checklists sorted by day. The
 * class holds no state, so each method runs on its own.
 */
package de.soldaro.project.checklist

/**
 * Service class for the database access to daily checklists and their checkpoints.
 * Holds the {@code HQL-}queries used for them.
 */
class DailyChecklistDataAccessService {

  DailyChecklist save(DailyChecklist dailyChecklist) {
    dailyChecklist.save()
  }

  void delete(Long checklistId) {
    // read returns null for an unknown id, so the guard below turns deleting a missing checklist
    // into a no-op rather than an error.
    DailyChecklist dailyChecklist = DailyChecklist.read(checklistId)
    if (dailyChecklist) {
      dailyChecklist.delete()
    }
  }

  List<Long> findByDay(int day) {
    DailyChecklist.findAllByDay(day)*.id
  }

  List<Long> getDailyChecklistIds() {
    return DailyChecklist.executeQuery("""
            select
                dc.id
            from
                DailyChecklist dc
        """)
  }

  List<Long> getCheckpointIds(Long checklistId) {
    // By Groovy truth, a null or zero id returns null rather than an empty list, so callers must
    // handle null.
    if (!checklistId) return null

    return Checkpoint.executeQuery("""
            select
                c.id
            from
                Checkpoint c
                inner join c.dailyChecklist dc
            where
                dc.id = :dailyChecklistId
            """, [dailyChecklistId: checklistId])
  }

  List<DailyChecklist> getChecklistsOrderByDay() {
    // The results are in ascending day order.
    return Checkpoint.executeQuery("""
            select
                dc
            from
                DailyChecklist dc
            order by
                dc.day
            """)
  }

}
