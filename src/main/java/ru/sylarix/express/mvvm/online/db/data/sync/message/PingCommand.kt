package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keep-alive from the server; answered with a [PongResponse] carrying the same messageId.
 */
@Serializable
@SerialName("command.ping")
data class PingCommand(
    val messageId: String,
    override val timestamp: Long = System.currentTimeMillis()
) : SyncOutgoingMessage
