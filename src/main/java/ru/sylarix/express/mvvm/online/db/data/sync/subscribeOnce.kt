/*
 * Handles a timed-out or rejected subscribe: when the generation is current and a state row
 * exists, it flags recovery, records the failure and returns RETRY, and otherwise it returns
 * PAUSED.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus

private suspend fun SubscriptionCoordinator.subscribeOnce(
    generation: Long,
    databaseId: Long,
): SubscriptionCoordinator.Outcome {
    if (generation != syncLock.generation(databaseId)) return SubscriptionCoordinator.Outcome.PAUSED
    val current = syncStateDao.get(databaseId) ?: return SubscriptionCoordinator.Outcome.PAUSED
    logger.w("online-db sync: subscribe db=$databaseId timed out or was rejected; retrying")
    syncStateDao.requireRecovery(databaseId, error = false)
    // LOCKED and SUB_BLOCKED stay as they are, and every other status becomes ERROR.
    val status = if (current.syncStatus == SyncStatus.LOCKED || current.syncStatus == SyncStatus.SUB_BLOCKED) {
        current.syncStatus
    } else {
        SyncStatus.ERROR
    }
    syncStateDao.setFailed(databaseId, status, "Subscribe timed out or was rejected")
    return SubscriptionCoordinator.Outcome.RETRY
}
