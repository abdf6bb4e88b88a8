/*
 * Unsubscribe message naming one SyncObject; if no messageId is passed or decoded, a new random
 * UUID string is generated.
 */
package ru.sylarix.express.mvvm.online.db.data.sync.message

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("command.unsubscribe")
@Serializable
data class UnsubscribeCommand(
    override val messageId: String = UUID.randomUUID().toString(),
    val syncObject: SyncObject
) : SyncIncomingMessage
