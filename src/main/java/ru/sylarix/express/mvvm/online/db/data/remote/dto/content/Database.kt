/*
 * Serializable description of a database, with both timestamps encoded through
 * JavaDateTimeSerializer.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * Decoding needs id, createdAt and state; other fields may be absent and take their defaults.
 */
@Serializable
data class Database(
    val id: Long,
    val name: String? = null,
    val description: String? = null,
    @Serializable(with = JavaDateTimeSerializer::class) val createdAt: LocalDateTime,
    val state: DatabaseState,
    val deleted: Boolean = false,
    @Serializable(with = JavaDateTimeSerializer::class) val deletedAt: LocalDateTime? = null
)
