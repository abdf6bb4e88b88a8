/*
 * Models a subscription action awaiting user confirmation: either a purchase, carrying its
 * request, server preview and a caller-supplied kind, or an auto-renew cancellation, carrying its
 * preview and a fixed kind.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.CancelPreviewResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchasePreviewResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchaseRequest

/** Действие с подпиской, ожидающее подтверждения пользователя. */
sealed interface SubscriptionConfirmation {
    /**
     * Tells the UI which confirmation variant to present; both implementations supply it.
     */
    val kind: SubscriptionConfirmKind

    data class Purchase(
        val request: PurchaseRequest,
        val preview: PurchasePreviewResponse,
        override val kind: SubscriptionConfirmKind,
    ) : SubscriptionConfirmation {
        /** Покупка без applyImmediately и без autoRenew недопустима. */
        val isInvalid: Boolean
            get() = !request.applyImmediately && !request.autoRenew

        /** Целевой тариф ниже текущего. */
        val isDowngrade: Boolean
            get() = preview.targetSub.isDowngradeFrom(preview.currentSub)
    }

    data class CancelAutoRenew(
        val preview: CancelPreviewResponse,
    ) : SubscriptionConfirmation {
        /**
         * A computed getter keeps this kind fixed and outside the constructor, so it takes no part
         * in equals or copy.
         */
        override val kind: SubscriptionConfirmKind
            get() = SubscriptionConfirmKind.CANCEL_AUTORENEW
    }
}
