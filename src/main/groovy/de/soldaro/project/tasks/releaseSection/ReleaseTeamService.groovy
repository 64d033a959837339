/*
 * Updates a stored release team from a command and suggests the team for the next release. The
 * suggestion starts from the team of the most recent release, which is found through
 * releaseDataAccessService, and moves each development-team role one step forward.
 */
package de.soldaro.project.tasks.releaseSection

import de.soldaro.project.enums.DevelopmentTeam
import de.soldaro.project.tasks.Release
import de.soldaro.project.tasks.ReleaseTeam

class ReleaseTeamService {

    ReleaseDataAccessService releaseDataAccessService

    ReleaseTeam updateReleaseTeamInformation(ReleaseTeamCommand cmd) {
        ReleaseTeam releaseTeam = ReleaseTeam.read(cmd.releaseTeamId)

        // TODO: exception if relTeam could not be found
        if (!releaseTeam) {
            // Callers get null for an unknown id instead of an exception, so they must check the
            // result.
            return null
        }

        releaseTeam.manager = cmd.manager
        releaseTeam.assistant = cmd.assistant
        releaseTeam.opsRepresentant = cmd.opsRepresentant
        releaseTeam.qaRepresentant = cmd.qaRepresentant
        releaseTeam.managerTeam = cmd.managerTeam
        releaseTeam.assistantTeam = cmd.assistantTeam

        return releaseDataAccessService.saveReleaseTeam(releaseTeam)
    }

    ReleaseTeam getNextReleaseTeam() {
        ReleaseTeam lastReleaseTeam = getLastReleaseTeam()

        return getNextReleaseTeamFor(lastReleaseTeam)
    }

    ReleaseTeam getLastReleaseTeam() {
        Long lastReleaseId = releaseDataAccessService.getLastReleaseId()
        Release lastRelease = Release.read(lastReleaseId)

        // This is null when no last release loads or it has no team; getNextReleaseTeamFor then
        // falls back to its defaults.
        return lastRelease?.releaseTeam
    }

    ReleaseTeam getReleaseTeam(Long releaseTeamId) {
        ReleaseTeam releaseTeam = ReleaseTeam.read(releaseTeamId)

        return releaseTeam
    }

    ReleaseTeam getNextReleaseTeamFor(ReleaseTeam currentReleaseTeam) {
        // With no current team, the manager role starts at TEAM_42 and the assistant role becomes
        // the team after it.
        DevelopmentTeam suggestedManagerTeam = currentReleaseTeam?.managerTeam ? currentReleaseTeam.managerTeam.getNextDevelopmentTeam() : DevelopmentTeam.TEAM_42
        DevelopmentTeam suggestedAssistantTeam = currentReleaseTeam?.assistantTeam ? currentReleaseTeam.assistantTeam.getNextDevelopmentTeam() : suggestedManagerTeam.getNextDevelopmentTeam()

        // Stepping both roles on their own can make them land on the same team. This check moves
        // the assistant one team past the manager.
        if (suggestedManagerTeam == suggestedAssistantTeam) {
            suggestedAssistantTeam = suggestedManagerTeam.getNextDevelopmentTeam()
        }

        // Only development teams are suggested; the person fields stay null. The object is not
        // saved here.
        ReleaseTeam releaseTeam = new ReleaseTeam(manager: null, // TODO - set automatically?
                assistant: null, // TODO - set automatically?
                opsRepresentant: null, // TODO - set automatically?
                qaRepresentant: null, // TODO - set automatically?
                managerTeam: suggestedManagerTeam,
                assistantTeam: suggestedAssistantTeam)

        return releaseTeam
    }
}
