/*
 * Serializable request pairing a database id with an access level, a user credential and an
 * optional access end time.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

@Serializable
data class ShareDatabaseRequest(
    val databaseId: Long,
    val accessLevel: AccessLevel,
    val credential: UserCredential,
    @Serializable(JavaDateTimeSerializer::class)
    val accessUntil: LocalDateTime?,
)
