/*
 * Routes the contact deletion screen. It decodes the typed ContactDeleteRoute from the back stack
 * entry, turns its kind string into a ContactKind, and hands that to ContactDeleteScreen with a
 * ContactDeleteViewModel built from the factory. The back and done callbacks both pop one entry,
 * returning to the screen that opened it.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete.ContactDeleteScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete.ContactDeleteViewModel

/** Удаление контакта — параметр `kind` берётся из аргументов маршрута. */
internal class ContactDeleteDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val route = entry.toRoute<ContactDeleteRoute>()
        // valueOf is case-sensitive and throws IllegalArgumentException for a string that matches
        // no constant, so the route must carry a constant's exact name, such as one produced by
        // name.
        val kind = ContactKind.valueOf(route.kind)

        val vm = viewModel<ContactDeleteViewModel>(factory = viewModelFactory)
        ContactDeleteScreen(
            viewModel = vm,
            kind = kind,
            onBack = { navController.popBackStack() },
            onDone = { navController.popBackStack() },
        )
    }
}
