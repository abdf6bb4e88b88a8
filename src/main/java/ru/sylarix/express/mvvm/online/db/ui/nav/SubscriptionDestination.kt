/*
 * Renders the subscription screen with a view model built from the injected factory and the
 * optional overview that the supplied function returns. It forwards the app bridge and turns each
 * confirmation request into navigation, and it reads no route arguments.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.domain.subscription.SubscriptionOverview
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionConfirmKind
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionViewModel

internal class SubscriptionDestination(
    private val subscriptionViewModelFactory: SubscriptionViewModel.Factory,
    private val consumePendingSubscription: () -> SubscriptionOverview?,
    private val appBridge: AppBridge,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val model: SubscriptionViewModel =
            viewModel {
                // This call runs only when the model is first created for this store owner, so the
                // pending overview is fetched once, and a null result is passed through unchanged.
                subscriptionViewModelFactory.create(consumePendingSubscription())
            }
        SubscriptionScreen(
            viewModel = model,
            appBridge = appBridge,
            onOpenConfirmation = { kind: SubscriptionConfirmKind ->
                navController.navigate(SubscriptionConfirmRoute(kind.name))
            },
        )
    }
}
