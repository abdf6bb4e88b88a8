/*
 * Sync command response pairing a message id with a user id.
 */
package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Omitted timestamps default to creation time in epoch milliseconds.
 */
@Serializable
@SerialName("response.auth")
data class AuthResponse(
    override val messageId: String,
    val userId: String,
    override val timestamp: Long = System.currentTimeMillis()
) : SyncCommandResponse
