package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import java.time.LocalDateTime
import java.util.UUID
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaUUIDSerializer

/**
 * A plan queued to replace the active one; activeFrom is when it starts, null when not yet known.
 */
@Serializable
data class UserSubPending(
    val id: Long? = null,
    @Serializable(with = JavaUUIDSerializer::class)
    val userId: UUID,
    val sub: Sub,
    @Serializable(with = JavaDateTimeSerializer::class)
    val activeFrom: LocalDateTime? = null,
)
