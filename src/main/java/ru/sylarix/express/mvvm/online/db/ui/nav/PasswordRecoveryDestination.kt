/*
 * Shows the password recovery screen with a view model from the shared factory. When the user is
 * logged in, it goes to the "user" destination and clears the whole back stack; back pops one
 * entry.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordrecovery.PasswordRecoveryScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordrecovery.PasswordRecoveryViewModel

internal class PasswordRecoveryDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val appBridge: AppBridge,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val vm: PasswordRecoveryViewModel = viewModel(factory = viewModelFactory)
        val onNavigateToUser: () -> Unit = remember(navController) {
            {
                navController.navigate("user") {
                    // Popping inclusively up to the graph's own id removes every entry in the
                    // graph, so "user" becomes the only destination on the stack.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            }
        }
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        PasswordRecoveryScreen(
            viewModel = vm,
            appBridge = appBridge,
            onLoggedIn = onNavigateToUser,
            onBack = onBack,
        )
    }
}
