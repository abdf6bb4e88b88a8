/*
 * Serializable record linking a user to a database at an access level.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * The two nullable fields default to null, so input may omit them.
 */
@Serializable
data class SimplifiedUserDatabase(
    val id: Long,
    val user: SimplifiedUser,
    val database: Database,
    val accessLevel: AccessLevel,
    @Serializable(with = JavaDateTimeSerializer::class) val accessUntil: LocalDateTime? = null,
    val subscriptionLimitsExceeded: Boolean? = null
)
