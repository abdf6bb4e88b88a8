/*
 * Resubscribes restored databases concurrently and asks each one for a snapshot.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

/**
 * Launches a separate snapshot resubscription for each database.
 */
private fun CoroutineScope.resubscribeRestored(
    ids: List<Long>,
    coordinator: SubscriptionCoordinator,
    send: suspend (SyncIncomingMessage) -> Unit,
) {
    // Each launch is a child of the receiver scope, so cancelling that scope cancels any
    // resubscription still running.
    ids.forEach { id -> launch { coordinator.resubscribe(id, takeSnapshot = true, send = send) } }
}
