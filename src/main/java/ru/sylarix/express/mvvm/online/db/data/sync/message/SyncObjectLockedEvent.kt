package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Событие блокировки объекта синхронизации (например, на время импорта).
 */
@SerialName("event.sync-object-locked")
@Serializable
data class SyncObjectLockedEvent(
    val syncObject: SyncObject,
    val reason: String? = null,
    override val timestamp: Long = System.currentTimeMillis(),
    override val eventType: String = "sync_object_locked"
) : SyncSystemEvent
