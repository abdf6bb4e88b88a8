package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A protocol error; messageId names the command that failed, when the error answers one.
 */
@Serializable
@SerialName("event.error")
data class ErrorEvent(
    val messageId: String? = null,
    val errorCode: Int,
    val exitCode: Int? = null,
    val message: String? = null,
    override val timestamp: Long = System.currentTimeMillis(),
    override val eventType: String = "error"
) : SyncSystemEvent
