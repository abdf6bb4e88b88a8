/*
 * Shows the registration screen. Its view model is built from an injected factory plus a password
 * policy, which is read from the supplier only when the view model is first created. When
 * registration finishes, it goes to the "user" destination and removes the login flow beneath it.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordPolicy
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.register.RegisterScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.register.RegisterViewModel

internal class RegisterDestination(
    private val registerViewModelFactory: RegisterViewModel.Factory,
    private val consumePasswordPolicy: () -> PasswordPolicy?,
    private val appBridge: AppBridge,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The supplier is not called here. It is called inside the initializer, so recompositions
        // and cached view models never call it again. A null policy is passed to create unchanged.
        val registerFactory = remember(
            registerViewModelFactory,
            consumePasswordPolicy,
        ) {
            viewModelFactory {
                initializer { registerViewModelFactory.create(consumePasswordPolicy()) }
            }
        }
        val vm: RegisterViewModel = viewModel(factory = registerFactory)
        val onNavigateToUser: () -> Unit = remember(navController) {
            {
                navController.navigate("user") {
                    // Removing LoginRoute inclusively also drops every entry above it, including
                    // this registration screen. Back from "user" therefore cannot reopen either
                    // one.
                    popUpTo(LoginRoute) { inclusive = true }
                }
            }
        }
        RegisterScreen(
            viewModel = vm,
            appBridge = appBridge,
            onOpenUser = onNavigateToUser,
        )
    }
}
