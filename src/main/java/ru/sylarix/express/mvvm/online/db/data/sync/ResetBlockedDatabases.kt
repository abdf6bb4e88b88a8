/*
 * Resets each database named by a subscription-blocked message whose recorded generation still
 * matches the lock's current one, then passes the whole list to the coordinator.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscriptionAccessBlockedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncOutgoingMessage

private suspend fun SyncManager.resetBlockedDatabases(
    message: SyncOutgoingMessage,
    generations: Map<Long, Long>,
    dispatcher: LiveEventDispatcher,
) {
    for (dbId in (message as SubscriptionAccessBlockedEvent).databaseIds) {
        // Only reset databases whose generation hasn't changed since the event was recorded.
        if (generations[dbId] == syncLock.generation(dbId)) {
            dispatcher.reset(dbId)
        }
    }
    // Every listed database is reported here, even those skipped because their generation changed.
    coordinator.onSubscriptionBlocked((message as SubscriptionAccessBlockedEvent).databaseIds, generations)
}
