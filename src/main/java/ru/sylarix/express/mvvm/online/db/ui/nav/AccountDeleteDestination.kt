/*
 * Wires the account deletion screen into navigation by building AccountDeleteViewModel from the
 * injected factory and mapping the screen's callbacks onto NavHostController actions. After a
 * deletion it clears the shared loginError state, shows a long toast with the screen's message and
 * restarts at LoginRoute. Back and terminal errors each pop one entry.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete.AccountDeleteScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete.AccountDeleteViewModel
import ru.sylarix.express.ui.compose.IkeyToast

/** Удаление аккаунта; при ошибке авторизации — тост и переход на логин с очисткой стека. */
internal class AccountDeleteDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val navController: NavHostController,
    private val loginError: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Read during composition because the onDeleted lambda runs later, where LocalContext is
        // not available.
        val context = LocalContext.current

        // viewModel() keeps one instance per owner, normally this back stack entry, so
        // recomposition does not call the factory again.
        val vm = viewModel<AccountDeleteViewModel>(factory = viewModelFactory)
        AccountDeleteScreen(
            viewModel = vm,
            onDeleted = { message ->
                loginError.value = null
                IkeyToast.long(context, message)
                navController.navigate(LoginRoute) {
                    // Popping inclusively to the graph id removes every entry, so back from the
                    // login screen leaves the app instead of reopening screens of the deleted
                    // account.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            },
            onBack = { navController.popBackStack() },
            onTerminalError = { navController.popBackStack() },
        )
    }
}
