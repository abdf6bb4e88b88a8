/*
 * Shows the settings screen and maps each of its callbacks to a navigation call on the shared
 * navController, with the view model built by the injected factory. Most actions push a fixed
 * route on top of settings. Contact actions pass the ContactKind as its enum constant name inside
 * the route. Sign-out replaces the whole stack with the login screen.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.ui.screen.settings.SettingsScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.settings.SettingsViewModel

internal class SettingsDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        SettingsScreen(
            viewModel = viewModel<SettingsViewModel>(factory = viewModelFactory),
            onSignedOut = {
                navController.navigate(LoginRoute) {
                    // Popping up to the graph's own id, inclusive, removes every entry including
                    // settings, so pressing back on the login screen cannot return to the
                    // signed-in screens.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            },
            onEditProfile = { navController.navigate(ProfileEditRoute) },
            onChangePassword = { navController.navigate(PasswordChangeRoute) },
            onChangeContact = { kind: ContactKind ->
                navController.navigate(ContactChangeRoute(kind.name))
            },
            onDeleteContact = { kind: ContactKind ->
                navController.navigate(ContactDeleteRoute(kind.name))
            },
            onTwoFa = { navController.navigate(TwoFaMethodRoute) },
            onCharges = { navController.navigate(ChargesRoute) },
            onNotifications = { navController.navigate(NotificationsRoute) },
            onDeleteAccount = { navController.navigate(AccountDeleteRoute) },
        )
    }
}
