/*
 * Serializable preview of a subscription purchase, pairing the target plan with the user's current
 * subscription, expected changes and warnings.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub

/**
 * Only currentSub and warnings have defaults, so decoding tolerates their absence; the other
 * properties must be present.
 */
@Serializable
data class PurchasePreviewResponse(
    val targetSub: Sub,
    val currentSub: UserSub? = null,
    val changes: PurchaseChanges,
    val warnings: List<SubWarning> = emptyList(),
    val alreadyActive: Boolean
)
