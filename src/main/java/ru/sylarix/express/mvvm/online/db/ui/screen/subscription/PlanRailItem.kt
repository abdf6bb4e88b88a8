/*
 * Lays out the plan rail as a lazy-list item. It reduces the current, pending and resumable plans
 * to their ids and passes them, with the plan list and the buy callback, to PlanRail.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.domain.subscription.SubscriptionOverview

/** Лента планов (тайл-карточки). */
private class PlanRailItem(
    private val plans: List<Sub>,
    private val currentSub: Sub?,
    private val pendingSub: Sub?,
    private val overview: SubscriptionOverview,
    private val resumable: Sub?,
    private val busy: Boolean,
    private val onBuy: (Sub) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // If there is no current plan, or it has no per-day price, the current price is 0.
        // activeUntil is null when the user has no active subscription.
        PlanRail(
            subs = plans,
            currentSubId = currentSub?.id,
            pendingSubId = pendingSub?.id,
            activeUntil = overview.user.activeSub?.activeUntil,
            resumableSubId = resumable?.id,
            currentPricePerDayTokens = currentSub?.pricePerDayTokens ?: 0L,
            busy = busy,
            onBuy = onBuy,
        )
    }
}
