/*
 * Hosts the login screen and routes each login outcome to another destination. An error message
 * can be set from outside through a shared MutableState; this destination hands it to the view
 * model once and then clears the state, so a later recomposition does not show it again. A
 * successful login replaces the login entry with the user screen, and a two-factor event opens OTP
 * confirmation with the event's data.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginEvent
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginViewModel

/**
 * The Login destination. A pending error handed over through [loginErrorState] is
 * shown once on the screen and then cleared; login outcomes are routed to the user
 * screen, the 2FA confirmation, registration or password recovery.
 */
class LoginDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val appBridge: AppBridge,
    private val navController: NavHostController,
    private val loginErrorState: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The view model is obtained through the shared factory and scoped to this back stack
        // entry.
        val vm: LoginViewModel = viewModel(factory = viewModelFactory)

        // Reading the state's value during composition subscribes this destination to it, so
        // setting a new error recomposes it.
        val apiError = loginErrorState.value
        // The effect restarts whenever the key changes. When the value goes from null to a
        // message, the message is shown and the state is reset to null; that reset restarts the
        // effect with null, which does nothing. Because of the reset, the same message set twice
        // in a row still changes the key each time and is shown both times.
        LaunchedEffect(apiError) {
            if (apiError != null) {
                vm.showError(apiError)
                loginErrorState.value = null
            }
        }

        // popUpTo with inclusive removes LoginRoute itself from the back stack before "user" is
        // pushed, so back from the user screen does not return to login.
        LoginScreen(
            onLoggedIn = {
                navController.navigate("user") { popUpTo(LoginRoute) { inclusive = true } }
            },
            onTwoFactor = { event: LoginEvent.TwoFactor ->
                navController.navigate(
                    OtpConfirmRoute(
                        intent = OtpConfirmRoute.INTENT_LOGIN_2FA,
                        token = event.token,
                        completePath = event.completePath,
                        credential = event.credential,
                        deliveryStrategy = event.deliveryStrategy,
                        recipient = event.recipient,
                    ),
                )
            },
            onRegister = { navController.navigate(RegisterRoute) },
            onForgotPassword = { navController.navigate(PasswordRecoveryRoute) },
            viewModel = vm,
            appBridge = appBridge,
        )
    }
}
