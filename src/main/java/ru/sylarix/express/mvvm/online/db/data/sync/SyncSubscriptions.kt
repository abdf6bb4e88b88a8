/*
 * Starts one coroutine per target database id in the receiver scope, each resubscribing that id.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

internal fun CoroutineScope.resubscribeAll(
    targetIds: Set<Long>,
    coordinator: SubscriptionCoordinator,
    send: suspend (SyncIncomingMessage) -> Unit,
) {
    for (id in targetIds) {
        // Each launch returns at once, so resubscriptions run concurrently and this function
        // doesn't wait for them.
        launch { coordinator.resubscribe(id, send = send) }
    }
}
