/*
 * Renders the database edit screen for the database id in the entry's typed route. It creates the
 * view model once through the injected factory and returns to the previous destination after a
 * save.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import ru.sylarix.express.mvvm.online.db.ui.screen.dbedit.DatabaseEditScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.dbedit.DatabaseEditViewModel

internal class DatabaseEditDestination(
    private val databaseEditViewModelFactory: DatabaseEditViewModel.Factory,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val route = entry.toRoute<DatabaseEditRoute>()
        val databaseId = route.databaseId
        val model: DatabaseEditViewModel =
            viewModel {
                databaseEditViewModelFactory.create(databaseId)
            }
        DatabaseEditScreen(
            viewModel = model,
            onSaved = { navController.popBackStack() },
        )
    }
}
