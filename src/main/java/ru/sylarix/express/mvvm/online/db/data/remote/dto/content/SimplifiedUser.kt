package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import java.util.UUID
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaUUIDSerializer

/**
 * Another user as the server shows them in a database access list; state is the server's raw
 * account state ("ACTIVE", "NOT_ACTIVE", ...).
 */
@Serializable
data class SimplifiedUser(
    @Serializable(with = JavaUUIDSerializer::class)
    val id: UUID,
    val nickname: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val userpic: String? = null,
    val state: String? = null,
)
