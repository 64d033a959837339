/*
 * Turns branch build reports from the generator into tracked, notified events. init registers this
 * handler with the generator as an observer. update receives a map of branch data, drops builds
 * still in progress and repeats of the last tracked completion time, then builds an event and
 * passes it to handleEvent. handleEvent saves the event before sending the notification.
 */
package de.soldaro.project.events.bamboo

import de.soldaro.project.Observable
import de.soldaro.project.enums.BranchStatus
import de.soldaro.project.enums.EventSource
import de.soldaro.project.events.BambooEvent
import de.soldaro.project.events.Event
import de.soldaro.project.events.EventHandlerService

class BambooEventHandlerService extends EventHandlerService {

    BambooEventGeneratorService bambooEventGeneratorService
    BambooEventService bambooEventService

    @Override
    void init() {
        bambooEventGeneratorService.addObserver(this)
    }

    @Override
    void handleEvent(final Event e) {
        bambooEventService.trackEvent((BambooEvent) e)
        bambooEventService.sendNotification(e)
    }

    void update(final Observable observable, final Map args) {
        if (args.status == BranchStatus.IN_PROGRESS.getAbbreviation()) { // builds still in progress are ignored
            return
        }
        // Only the branch's most recent tracked event is compared, so a completion time that
        // matches an older event is tracked again.
        final BambooEvent lastTrackedBambooEvent = bambooEventService.getLastTrackedEvent(args.name)
        if (lastTrackedBambooEvent) {
            if (lastTrackedBambooEvent.buildCompletedTime == args.buildCompletedTime) { // this build was already tracked
                return
            }
        }
        final BambooEvent bambooEvent = new BambooEvent(
                branchName: args.name,
                status: BranchStatus.getByAbbreviation(args.status),
                buildCompletedTime: args.buildCompletedTime,
                failedTestCount: args.failedTestCount,
                source: EventSource.BAMBOO)
        handleEvent(bambooEvent)
    }
}
