package ru.sylarix.express.mvvm.online.db.data.db

/**
 * A fresh entry starts NEW, with both revisions zero and no error recorded.
 */
data class SyncStateEntity(
    val databaseId: Long,
    val localRevision: Long = 0,
    val serverRevisionHint: Long = 0,
    val syncStatus: SyncStatus = SyncStatus.NEW,
    val subscribed: Boolean = false,
    val lastSyncedAt: Long? = null,
    val lastError: String? = null,
    val recoveryRequired: Boolean = false,
    val fullSyncRequired: Boolean = false,
)
