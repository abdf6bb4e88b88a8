/*
 * Carries a purchase outcome: an applied flag, charged tokens and the resulting balance.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub

/**
 * Only userSub has a default, so it alone may be missing when decoded; it then becomes null.
 */
@Serializable
data class PurchaseResult(
    val applied: Boolean,
    val userSub: UserSub? = null,
    val chargedTokens: Long,
    val balanceAfter: Long
)
