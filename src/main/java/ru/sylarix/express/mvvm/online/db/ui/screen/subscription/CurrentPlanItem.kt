/*
 * Lays out the current-plan card as a lazy-list item. It holds the subscription overview, the
 * resumable plan, the busy flag and three callbacks, and passes them to CurrentPlanCard when
 * invoked in a LazyItemScope. It keeps no state of its own, so what it shows depends only on the
 * values it was built with.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.domain.subscription.SubscriptionOverview

/** Карточка текущего плана. */
private class CurrentPlanItem(
    private val overview: SubscriptionOverview,
    private val resumable: Sub?,
    private val busy: Boolean,
    private val onDisableAutoRenew: () -> Unit,
    private val onEnableAutoRenew: (Sub) -> Unit,
    private val onOpenContract: (String) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Only the resumable plan's id is passed on, and a null resumable plan gives a null id.
        CurrentPlanCard(
            user = overview.user,
            defaultPlan = overview.defaultPlan,
            resumableId = resumable?.id,
            busy = busy,
            onDisableAutoRenew = onDisableAutoRenew,
            onEnableAutoRenew = onEnableAutoRenew,
            onOpenContract = onOpenContract,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        )
    }
}
