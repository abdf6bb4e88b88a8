package ru.sylarix.express.mvvm.online.db.data.sync

import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus

private suspend fun SyncManager.resetAndLock(
    generation: Long,
    dbId: Long,
    dispatcher: LiveEventDispatcher,
) {
    // A stale generation returns before the dispatcher reset, so no lock wait happens either.
    if (generation != syncLock.generation(dbId)) {
        return
    }
    // The reset runs outside the lock; only the status write is serialized.
    dispatcher.reset(dbId)
    syncLock.withLock(dbId) {
        // The generation may have moved on while waiting for the lock.
        if (generation != syncLock.generation(dbId)) {
            return@withLock
        }
        syncStateDao.setStatus(dbId, SyncStatus.LOCKED)
    }
}
