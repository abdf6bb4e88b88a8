/*
 * Wipes a database's stored data through the upserter, then deletes its sync state record.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

internal suspend fun wipeDatabase(coordinator: SubscriptionCoordinator, databaseId: Long) {
    coordinator.upserter.wipeDatabase(databaseId)
    coordinator.syncStateDao.delete(databaseId)
}
