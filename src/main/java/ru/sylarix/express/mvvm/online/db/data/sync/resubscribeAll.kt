/*
 * Launches a concurrent resubscribe for each id in the list within the receiver scope; a repeated
 * id is launched again.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

private fun CoroutineScope.resubscribeAll(
    ids: List<Long>,
    coordinator: SubscriptionCoordinator,
    send: suspend (SyncIncomingMessage) -> Unit,
) {
    ids.forEach { id ->
        launch { coordinator.resubscribe(id, send = send) }
    }
}
