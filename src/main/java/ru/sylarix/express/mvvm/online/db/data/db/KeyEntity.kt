/*
 * Room row for online_db_keys: one key that belongs to a database and may link to an address by
 * local or server id, with separate search fields and per-record sync state.
 */
package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving localId at 0 lets Room assign the id on insert.
 */
@Entity(tableName = "online_db_keys")
data class KeyEntity(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val serverId: Long? = null,

    val databaseId: Long,
    val addressLocalId: Long? = null,
    val addressServerId: Long? = null,

    val keyType: String,
    val code: String? = null,

    val dump: String? = null,
    val priority: Int = 0,

    val name: String? = null,

    val comment: String? = null,
    val hash: String? = null,

    val importedAt: Long? = null,

    val createdAt: Long? = null,
    val modifiedAt: Long? = null,
    val revision: Long = -1L,

    val searchName: String? = null,
    val searchComment: String? = null,

    val syncState: RecordSyncState = RecordSyncState.SYNCED,
    val failReason: RecordFailReason? = null,
)
