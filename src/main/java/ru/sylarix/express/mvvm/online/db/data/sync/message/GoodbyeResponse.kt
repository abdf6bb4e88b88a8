package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The server's answer to a [CYACommand] before it closes the connection.
 */
@Serializable
@SerialName("response.goodbye")
data class GoodbyeResponse(
    override val messageId: String,
    override val timestamp: Long = System.currentTimeMillis()
) : SyncCommandResponse
