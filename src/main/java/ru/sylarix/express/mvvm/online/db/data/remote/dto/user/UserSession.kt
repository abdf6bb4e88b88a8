/*
 * Holds one login session of a user as a kotlinx-serializable record, with both timestamps
 * converted through JavaDateTimeSerializer and the client and OS details optional.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * Fields with defaults may be missing from decoded input, in which case the client fields become
 * null and active and loggedOut become false.
 */
@Serializable
data class UserSession(
    val id: Long,
    val user: User,
    val sessionKey: String,
    @Serializable(with = JavaDateTimeSerializer::class)
    val createdAt: LocalDateTime,
    @Serializable(with = JavaDateTimeSerializer::class)
    val lastOnlineTimestamp: LocalDateTime,
    val clientName: String? = null,
    val clientVersion: String? = null,
    val osName: String? = null,
    val osVersion: String? = null,
    val clientHost: String? = null,
    val clientAddress: String? = null,
    val active: Boolean = false,
    val loggedOut: Boolean = false,
)
