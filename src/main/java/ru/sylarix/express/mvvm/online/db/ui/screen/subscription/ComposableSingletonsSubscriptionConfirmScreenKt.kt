/*
 * Holds three fixed composable lambdas that each render SubscriptionConfirmContent with preview
 * data: a regular purchase, a VIP purchase and a cancel case. Every callback is an empty lambda
 * kept by remember, so the same instance survives recomposition, and isPromoInProgress stays false
 * in all three.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Suppress("ktlint")
internal object ComposableSingletonsSubscriptionConfirmScreenKt {

    @JvmField
    val lambda1: @Composable () -> Unit = @Composable {
        // vip = false gives the regular plan; lambda2 differs only by passing vip = true.
        val purchase = previewPurchase(vip = false)
        SubscriptionConfirmContent(
            purchase = purchase,
            isPromoInProgress = false,
            onApplyPromo = remember { { _, _ -> } },
            onBuy = remember { {} },
            onCancelPending = remember { {} },
        )
    }

    @JvmField
    val lambda2: @Composable () -> Unit = @Composable {
        val purchase = previewPurchase(vip = true)
        SubscriptionConfirmContent(
            purchase = purchase,
            isPromoInProgress = false,
            onApplyPromo = remember { { _, _ -> } },
            onBuy = remember { {} },
            onCancelPending = remember { {} },
        )
    }

    @JvmField
    val lambda3: @Composable () -> Unit = @Composable {
        // previewCancel supplies the cancel-flow purchase in place of previewPurchase.
        val purchase = previewCancel()
        SubscriptionConfirmContent(
            purchase = purchase,
            isPromoInProgress = false,
            onApplyPromo = remember { { _, _ -> } },
            onBuy = remember { {} },
            onCancelPending = remember { {} },
        )
    }

}
