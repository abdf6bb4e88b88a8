/*
 * Serializable record linking a user, identified by UUID, to a Database with an AccessLevel and an
 * optional accessUntil time, using custom serializers for the UUID and LocalDateTime fields.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import java.time.LocalDateTime
import java.util.UUID
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaUUIDSerializer

/**
 * Only id and accessUntil have defaults (null), so both may be omitted on construction.
 */
@Serializable
data class UserDatabase(
    val id: Long? = null,
    @Serializable(with = JavaUUIDSerializer::class)
    val userId: UUID,
    val database: Database,
    val accessLevel: AccessLevel,
    @Serializable(with = JavaDateTimeSerializer::class)
    val accessUntil: LocalDateTime? = null
)
