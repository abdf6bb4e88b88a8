/*
 * Hosts the password change screen as a navigation destination. Both a finished change and a back
 * request pop this entry, so the user returns to the screen that opened it.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordchange.PasswordChangeScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordchange.PasswordChangeViewModel

/**
 * The [PasswordChangeScreen] destination: both a finished change and back
 * return to the previous entry.
 */
class PasswordChangeDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The view model comes from the shared factory and is tied to this back stack entry, so it
        // is cleared when either callback pops the entry.
        val vm: PasswordChangeViewModel = viewModel(factory = viewModelFactory)
        PasswordChangeScreen(
            viewModel = vm,
            onDone = { navController.popBackStack() },
            onBack = { navController.popBackStack() },
        )
    }
}
