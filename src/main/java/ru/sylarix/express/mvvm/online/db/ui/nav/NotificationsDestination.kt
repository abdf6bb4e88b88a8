/*
 * Shows the notifications screen with a NotificationsViewModel built by the injected factory; the
 * view model belongs to the current ViewModelStoreOwner, which inside a NavHost is the back stack
 * entry.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import ru.sylarix.express.mvvm.online.db.ui.screen.notifications.NotificationsScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.notifications.NotificationsViewModel

internal class NotificationsDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        NotificationsScreen(
            viewModel = viewModel<NotificationsViewModel>(factory = viewModelFactory),
        )
    }
}
