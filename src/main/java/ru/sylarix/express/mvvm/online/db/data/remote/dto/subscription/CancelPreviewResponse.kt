package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * Ответ на предпросмотр отмены подписки.
 *
 * @property currentSub Текущая подписка, может отсутствовать.
 * @property activeUntil Дата окончания текущей подписки, может отсутствовать.
 * @property hasPending true, если есть запланированная замена подписки.
 * @property alreadyCancelled true, если подписка уже отменена.
 * @property warnings Предупреждения для пользователя.
 */
@Serializable
data class CancelPreviewResponse(
    val currentSub: UserSub? = null,
    @Serializable(JavaDateTimeSerializer::class)
    val activeUntil: LocalDateTime? = null,
    val hasPending: Boolean,
    val alreadyCancelled: Boolean,
    val warnings: List<SubWarning> = emptyList()
)
