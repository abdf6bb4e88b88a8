/*
 * Marks a database SUB_BLOCKED only when the caller's generation still equals the current one in
 * syncLock, so stale callers change nothing.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus

private suspend fun SubscriptionCoordinator.markBlockedIfCurrent(
    generation: Long,
    databaseId: Long,
) {
    if (generation == syncLock.generation(databaseId)) {
        syncStateDao.setStatus(databaseId, SyncStatus.SUB_BLOCKED)
    }
}
