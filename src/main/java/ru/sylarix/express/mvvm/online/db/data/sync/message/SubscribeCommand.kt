package ru.sylarix.express.mvvm.online.db.data.sync.message

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Subscribes to live changes of [subscribe]. baseRevision is the client's cursor (-1 asks for a
 * full resync); withDiff asks for the deletions since it in the [SubscribeResponse].
 */
@Serializable
@SerialName("command.subscribe")
data class SubscribeCommand(
    override val messageId: String = UUID.randomUUID().toString(),
    val subscribe: SyncObject,
    val baseRevision: Long,
    val withDiff: Boolean = true,
) : SyncIncomingMessage
