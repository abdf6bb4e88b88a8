/*
 * Binds the profile edit screen into navigation and supplies it a ProfileEditViewModel built from
 * the injected factory. Finishing and going back are handled alike: each pops the current entry
 * and returns to the screen that opened the editor.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.ui.screen.profileedit.ProfileEditScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.profileedit.ProfileEditViewModel

/** Редактирование профиля; оба колбэка возвращают назад через popBackStack. */
internal class ProfileEditDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // One instance per owner, so state in the ViewModel survives recomposition and
        // configuration changes while this entry stays on the stack.
        val vm = viewModel<ProfileEditViewModel>(factory = viewModelFactory)
        ProfileEditScreen(
            viewModel = vm,
            onDone = { navController.popBackStack() },
            onBack = { navController.popBackStack() },
        )
    }
}
