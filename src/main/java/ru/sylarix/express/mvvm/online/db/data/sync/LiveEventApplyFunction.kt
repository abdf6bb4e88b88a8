/*
 * Exposes a LiveEventApplier as a suspend function that applies one DataUpdatedEvent and returns
 * its Result.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent

private class LiveEventApplyFunction(
    private val applier: LiveEventApplier,
) {
    suspend operator fun invoke(event: DataUpdatedEvent): LiveEventApplier.Result =
        applier.apply(event)
}
