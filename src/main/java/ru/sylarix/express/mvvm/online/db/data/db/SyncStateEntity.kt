/*
 * Room entity storing one sync-state row per databaseId primary key.
 */
package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Four properties map to differently named columns, e.g. localRevision to lastSyncedRevision and
 * lastSyncedAt to updatedAt, so raw SQL must use the column names; the defaults give a NEW,
 * unsubscribed row at revision 0.
 */
@Entity(tableName = "online_db_sync_state")
data class SyncStateEntity(
    @PrimaryKey val databaseId: Long,
    @ColumnInfo(name = "lastSyncedRevision") val localRevision: Long = 0,
    val serverRevisionHint: Long = 0,
    @ColumnInfo(name = "status") val syncStatus: SyncStatus = SyncStatus.NEW,
    @ColumnInfo(name = "isSubscribed") val subscribed: Boolean = false,
    @ColumnInfo(name = "updatedAt") val lastSyncedAt: Long? = null,
    val lastError: String? = null,
    val recoveryRequired: Boolean = false,
    val fullSyncRequired: Boolean = false,
    val isBulkSyncComplete: Boolean = false,
)
