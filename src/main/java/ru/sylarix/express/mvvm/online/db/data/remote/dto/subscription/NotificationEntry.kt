package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * One subscription notification. readAt is null while it is unread.
 */
@Serializable
data class NotificationEntry(
    val id: Long,
    val type: NotificationType,
    val subName: String? = null,
    val message: String? = null,
    @Serializable(with = JavaDateTimeSerializer::class)
    val createdAt: LocalDateTime? = null,
    @Serializable(with = JavaDateTimeSerializer::class)
    val readAt: LocalDateTime? = null,
) {
    val read: Boolean get() = readAt != null
}
