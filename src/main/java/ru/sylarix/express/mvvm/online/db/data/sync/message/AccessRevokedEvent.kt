package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Событие: доступ пользователя к объекту синхронизации отозван.
 */
@Serializable
@SerialName("event.access-revoked")
data class AccessRevokedEvent(
    val syncObject: SyncObject,
    val reason: String? = null,
    override val timestamp: Long = System.currentTimeMillis(),
    override val eventType: String = "access_revoked"
) : SyncSystemEvent
