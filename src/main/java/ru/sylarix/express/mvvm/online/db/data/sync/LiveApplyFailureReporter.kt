/*
 * Hands a failed live-event application, together with the event it came from, to the manager for
 * reporting.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent

private class LiveApplyFailureReporter(
    private val manager: SyncManager,
    ) {
    operator fun invoke(event: DataUpdatedEvent, failure: LiveEventApplier.Result.Failure) {
        manager.reportLiveApplyFailure(event, failure)
    }
}
