/*
 * Reads and writes Checkpoint domain objects through GORM: saving, deleting by id, and loading one
 * daily checklist's checkpoints as ids or as entities ordered by position.
 */
package de.soldaro.project.checklist

class CheckpointDataAccessService {

	Checkpoint save(Checkpoint newCheckpoint) {
		newCheckpoint.save()
	}

	void delete(Long checkpointId) {
		Checkpoint checkpoint = Checkpoint.get(checkpointId)
		// An unknown id makes get return null, so the delete is skipped without error.
		if (checkpoint) {
			checkpoint.delete()
		}
	}

	List<Long> findByDailyChecklist(final Long dailyChecklistId) {
		Checkpoint.findAllByDailyChecklist(DailyChecklist.load(dailyChecklistId))*.id
	}

	List<Long> getCheckpointIds(final Long checklistId) {
		// A null or zero id returns null rather than an empty list.
		if (!checklistId) {
			return null
		}
		List checkpointIds = Checkpoint.executeQuery("""
            select
                c.id
            from
                Checkpoint c
                inner join c.dailyChecklist dc
            where
                dc.id = :dailyChecklistId
            """, [dailyChecklistId : checklistId])
		checkpointIds
	}

	List<Checkpoint> getCheckpointsByPosition(final Long checklistId) {
		if (!checklistId) {
			return null
		}
		List checkpoints = Checkpoint.executeQuery("""
            select
                c
            from
                Checkpoint c
                inner join c.dailyChecklist dc
            where
                dc.id = :dailyChecklistId
            order by
                c.position
            """, [dailyChecklistId : checklistId])
		checkpoints
	}
}
