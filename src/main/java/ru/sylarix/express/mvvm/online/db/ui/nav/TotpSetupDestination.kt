/*
 * Builds the TOTP setup destination, which follows the same pattern as contact setup but takes no
 * route arguments. The view model comes straight from a shared ViewModelProvider.Factory.
 * Completion shows a long toast and leaves the whole 2FA flow, a terminal error leaves it
 * silently, and back pops one entry.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup.TotpSetupScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup.TotpSetupViewModel
import ru.sylarix.express.ui.compose.IkeyToast

/** Экран настройки TOTP. */
internal fun TotpSetupDestination(
    viewModelFactory: ViewModelProvider.Factory,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val ctx = LocalContext.current
    val vm: TotpSetupViewModel = viewModel(factory = viewModelFactory)
    TotpSetupScreen(
        viewModel = vm,
        onCompleted = remember(ctx, navController) {
            { message: String ->
                IkeyToast.long(ctx, message)
                // The toast is shown before the pop, using the context captured at composition.
                // Popping inclusive of TwoFaMethodRoute turns [X, TwoFaMethod, TotpSetup] into
                // [X].
                navController.popBackStack(route = TwoFaMethodRoute, inclusive = true)
            }
        },
        onTerminalError = remember(navController) {
            { navController.popBackStack(route = TwoFaMethodRoute, inclusive = true) }
        },
        onBack = remember(navController) {
            { navController.popBackStack() }
        },
    )
}
