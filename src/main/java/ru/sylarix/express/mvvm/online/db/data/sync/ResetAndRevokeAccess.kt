/*
 * Resets the database in the dispatcher, then reports revoked access to the coordinator.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

private suspend fun SyncManager.resetAndRevokeAccess(dispatcher: LiveEventDispatcher, dbId: Long) {
    dispatcher.reset(dbId)
    coordinator.onAccessRevoked(dbId)
}
