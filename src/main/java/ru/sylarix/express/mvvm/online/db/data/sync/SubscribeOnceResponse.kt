/*
 * Suspends on the pending subscribe's response and returns the awaited result, which may be null.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeResponse

internal suspend fun awaitSubscribeResponse(pending: SubscriptionCoordinator.PendingSubscribe): SubscribeResponse? =
    pending.response.await()
