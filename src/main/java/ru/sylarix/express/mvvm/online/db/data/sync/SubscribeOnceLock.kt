package ru.sylarix.express.mvvm.online.db.data.sync

import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus

/**
 * A superseded attempt returns without writing, so it never overwrites newer state with LOCKED.
 */
internal suspend fun subscribeOnceLock(
    generation: Long,
    coordinator: SubscriptionCoordinator,
    databaseId: Long,
) {
    // Lock only while the sync lock generation is still the one this attempt started with.
    if (generation == coordinator.syncLock.generation(databaseId)) {
        coordinator.syncStateDao.setStatus(databaseId, SyncStatus.LOCKED)
    }
}
