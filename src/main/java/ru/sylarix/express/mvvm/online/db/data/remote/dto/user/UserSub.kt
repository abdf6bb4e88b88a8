/*
 * Serializable record tying a user to a Sub until an optional activeUntil time.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import java.time.LocalDateTime
import java.util.UUID
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaUUIDSerializer

/**
 * Both Java-typed fields go through custom serializers; activeUntil may be omitted and then
 * becomes null.
 */
@Serializable
data class UserSub(
    @Serializable(with = JavaUUIDSerializer::class)
    val userId: UUID,

    val sub: Sub,

    @Serializable(with = JavaDateTimeSerializer::class)
    val activeUntil: LocalDateTime? = null
) {

}
