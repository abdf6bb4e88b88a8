/*
 * Incoming sync command that carries nothing but its message id.
 */
package ru.sylarix.express.mvvm.online.db.data.sync.message

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Omitted message ids default to a fresh random UUID string.
 */
@Serializable
@SerialName("command.cya")
data class CYACommand(
    override val messageId: String = UUID.randomUUID().toString()
) : SyncIncomingMessage {
}
