/*
 * Turns server status reports from ServerEventGeneratorService into tracked events and
 * notifications. init registers this service as an observer, and the generator then calls update
 * with a map holding name, gitRevision, warBuildTime, source and status. update drops reports of a
 * down server and reports that repeat the last tracked build, then passes a new ServerEvent to
 * handleEvent. handleEvent stores it and sends a notification.
 */
package de.soldaro.project.events.servers

import de.soldaro.project.Observable
import de.soldaro.project.enums.EventSource
import de.soldaro.project.enums.ServerStatus
import de.soldaro.project.events.Event
import de.soldaro.project.events.EventHandlerService
import de.soldaro.project.events.ServerEvent
import de.soldaro.project.tasks.releaseSection.ReleaseService

class ServerEventHandlerService extends EventHandlerService {

    ServerEventService serverEventService
    ServerEventGeneratorService serverEventGeneratorService
    ReleaseService releaseService

    void init() {
        serverEventGeneratorService.addObserver(this)
    }

    @Override
    void handleEvent(final Event e) {
        // Stage-server events are kept only while a release is active.
        if (e.source == EventSource.STAGE_SERVER && !releaseService.getActiveReleaseId()) return
        serverEventService.trackEvent((ServerEvent) e)
        serverEventService.sendNotification(e)
    }

    void update(Observable observable, Map args) {
        if (args?.status == ServerStatus.DOWN) return
        ServerEvent lastTrackedServerEvent = serverEventService.getLastTrackedEvent(args.name)
        // The same revision and build time as the last tracked event means the deployment did not
        // change, so no event is made.
        if (lastTrackedServerEvent &&
            args.gitRevision == lastTrackedServerEvent.gitRevision &&
            args.warBuildTime == lastTrackedServerEvent.warBuildTime) return
        ServerEvent serverEvent = new ServerEvent(
                name: args.name,
                warBuildTime: args.warBuildTime,
                gitRevision: args.gitRevision,
                source: args.source
        )
        handleEvent(serverEvent)
    }
}
