/*
 * Reply to an unsubscribe with a required messageId; timestamp defaults to the current epoch
 * milliseconds when omitted.
 */
package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("response.unsubscribe")
@Serializable
data class UnsubscribeResponse(
    override val messageId: String,
    override val timestamp: Long = System.currentTimeMillis()
) : SyncCommandResponse
