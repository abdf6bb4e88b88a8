package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub

/**
 * Result of cancelling auto-renewal: applied is false when there was nothing to cancel.
 */
@Serializable
data class CancelResultResponse(
    val applied: Boolean,
    val userSub: UserSub? = null,
)
