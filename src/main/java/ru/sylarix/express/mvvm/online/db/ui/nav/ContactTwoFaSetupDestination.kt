/*
 * Builds the navigation destination where the user links an email or phone number as a 2FA method.
 * The contact kind comes from the typed route of the back stack entry and is parsed with
 * ContactKind.valueOf, which throws if the string matches no constant. A view model is then
 * created for that kind, and the screen's callbacks are wired: completion shows a long toast and
 * then leaves the 2FA flow, a terminal error leaves it without a toast, and back pops only this
 * screen.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup.ContactTwoFaSetupScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup.ContactTwoFaSetupViewModel
import ru.sylarix.express.ui.compose.IkeyToast

/** Экран привязки email/телефона для 2FA. */
internal fun ContactTwoFaSetupDestination(
    contactTwoFaSetupViewModelFactory: ContactTwoFaSetupViewModel.Factory,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val ctx = LocalContext.current
    val routeArgs: ContactTwoFaSetupRoute = entry.toRoute()
    val kind = ContactKind.valueOf(routeArgs.kind)
    val vm: ContactTwoFaSetupViewModel = viewModel(
        factory = remember(contactTwoFaSetupViewModelFactory, kind) {
            // The factory is remembered per factory and kind, so recomposition does not build a
            // new one. viewModel() only invokes it when this entry has no stored instance yet.
            androidx.lifecycle.viewmodel.viewModelFactory {
                // The parsed kind goes into create, so the view model is bound to EMAIL or PHONE
                // as taken from the route.
                initializer { contactTwoFaSetupViewModelFactory.create(kind) }
            }
        },
    )
    ContactTwoFaSetupScreen(
        viewModel = vm,
        onCompleted = remember(ctx, navController) {
            { message: String ->
                IkeyToast.long(ctx, message)
                // inclusive = true also removes the method chooser, so a stack of [X, TwoFaMethod,
                // ContactSetup] becomes [X].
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
