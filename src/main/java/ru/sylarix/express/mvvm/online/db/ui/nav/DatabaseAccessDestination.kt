/*
 * Renders the database access screen for the database id in the entry's typed route. Its view
 * model comes from the injected factory plus whatever pending access payload the supplied function
 * returns, and the app bridge goes straight to the screen.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess.DatabaseAccessScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess.DatabaseAccessViewModel

internal class DatabaseAccessDestination(
    private val databaseAccessViewModelFactory: DatabaseAccessViewModel.Factory,
    private val consumePendingAccess: () -> PendingDatabaseAccessStore.Payload?,
    private val appBridge: AppBridge,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val route = entry.toRoute<DatabaseAccessRoute>()
        val databaseId = route.databaseId
        val model: DatabaseAccessViewModel =
            viewModel {
                databaseAccessViewModelFactory.create(
                    databaseId,
                    consumePendingAccess(),
                )
            }
        DatabaseAccessScreen(
            viewModel = model,
            appBridge = appBridge,
        )
    }
}
