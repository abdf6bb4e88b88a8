/*
 * Starts one child coroutine per missing database id, so their resubscribe calls run concurrently
 * in the receiver scope and share one send callback.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

private fun CoroutineScope.refreshMissingSubscriptions(
    missing: Set<Long>,
    coordinator: SubscriptionCoordinator,
    send: suspend (SyncIncomingMessage) -> Unit,
) {
    missing.forEach { id ->
        launch { coordinator.resubscribe(id, send = send) }
    }
}
