/*
 * System event that can be built with no arguments: timestamp defaults to the current milliseconds
 * and eventType to a fixed string.
 */
package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("event.user-reload")
@Serializable
data class UserReloadRequiredEvent(
    override val timestamp: Long = System.currentTimeMillis(),
    override val eventType: String = "user_reload_required"
) : SyncSystemEvent
