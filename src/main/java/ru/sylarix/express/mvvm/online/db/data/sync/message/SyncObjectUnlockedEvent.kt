package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Событие разблокировки объекта синхронизации.
 */
@SerialName("event.sync-object-unlocked")
@Serializable
data class SyncObjectUnlockedEvent(
    val syncObject: SyncObject,
    override val timestamp: Long = System.currentTimeMillis(),
    override val eventType: String = "sync_object_unlocked"
) : SyncSystemEvent
