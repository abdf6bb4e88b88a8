package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer to a [PingCommand]; messageId is the ping's.
 */
@Serializable
@SerialName("response.pong")
data class PongResponse(
    override val messageId: String
) : SyncIncomingMessage
