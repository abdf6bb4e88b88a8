/*
 * Reports a sync event saying one object in a set changed through an operation, and carries the
 * revision number after that change.
 */
package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In polymorphic serialization, the serial name identifies this event; the timestamp defaults to
 * construction time in epoch milliseconds.
 */
@Serializable
@SerialName("event.data-update")
data class DataUpdatedEvent(
    val setId: Long,
    val objectType: SyncObjectType,
    val objectId: Long,
    val operation: SyncObjectOperation,
    val newRevision: Long,
    override val timestamp: Long = System.currentTimeMillis(),
    override val eventType: String = "data_updated"
) : SyncSystemEvent
