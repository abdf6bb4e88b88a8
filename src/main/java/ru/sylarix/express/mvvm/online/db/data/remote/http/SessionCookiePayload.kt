/*
 * Serializable session cookie contents: a session id, a language and an optional user id.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.http

import java.util.UUID
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaUUIDSerializer

@Serializable
data class SessionCookiePayload(
    val sid: String,
    @Serializable(with = JavaUUIDSerializer::class) val userId: UUID? = null,
    val lang: String,
)
