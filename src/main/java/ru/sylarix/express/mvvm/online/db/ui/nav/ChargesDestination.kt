/*
 * Hosts the charges screen as a navigation destination by building ChargesViewModel through the
 * injected factory and passing it to ChargesScreen together with the AppBridge. It holds no
 * navigation controller, so it starts no navigation itself.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.charges.ChargesScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.charges.ChargesViewModel

/** Экран начислений. */
internal class ChargesDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val appBridge: AppBridge,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Resolved per owner, so the same instance is reused while this entry stays on the stack.
        val vm = viewModel<ChargesViewModel>(factory = viewModelFactory)
        ChargesScreen(
            viewModel = vm,
            appBridge = appBridge,
        )
    }
}
