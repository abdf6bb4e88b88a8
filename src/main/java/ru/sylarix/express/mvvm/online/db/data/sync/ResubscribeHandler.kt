/*
 * Resubscribes from a given cursor through the manager's coordinator, passing it a sender that
 * queues each outgoing message on this connection's outbound channel.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import kotlinx.coroutines.channels.Channel
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage

private class ResubscribeHandler(
    private val manager: SyncManager,
    private val outbound: Channel<SyncIncomingMessage>,
) {
    suspend operator fun invoke(cursor: Long): SubscriptionCoordinator.Outcome =
        manager.coordinator.resubscribe(
            cursor = cursor,
        ) { outbound.send(it) }
}
