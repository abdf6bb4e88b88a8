package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Событие «требуется синхронизация» для объекта синхронизации.
 */
@SerialName("event.sync-required")
@Serializable
data class SyncRequiredEvent(
    val syncObject: SyncObject,
    override val timestamp: Long = System.currentTimeMillis(),
    override val eventType: String = "sync_required"
) : SyncSystemEvent
