package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DataHistory

/**
 * Answer to a [SubscribeCommand]: its status, the server's current revision and the change
 * history (deletions included) since the requested base revision.
 */
@Serializable
@SerialName("response.subscribe")
data class SubscribeResponse(
    override val messageId: String,
    val status: SubscribeStatus,
    val currentRevision: Long? = null,
    val diff: List<DataHistory> = emptyList(),
    override val timestamp: Long = System.currentTimeMillis()
) : SyncCommandResponse
