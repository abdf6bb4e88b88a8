/*
 * Builds the streets destination of the online database graph. It decodes the typed route from the
 * back stack entry and obtains the streets and database content view models. It then renders the
 * database content screen with the streets list in its content slot. Menu actions of the content
 * screen become navigation calls to the edit, access, import and export routes, each carrying the
 * same database id, and removal of the database clears the graph back to the user route.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel

/**
 * Содержимое destination [StreetsRoute]: [DatabaseContentScreen] со списком улиц внутри.
 */
internal class OnlineDbNavHostDestinationContent(
    private val streetsViewModelFactory: StreetsViewModel.Factory,
    private val databaseContentViewModelFactory: DatabaseContentViewModel.Factory,
    private val databaseBarClicks: Flow<Unit>,
    private val navController: NavHostController,
    private val addAddressBarClicks: Flow<Unit>,
    private val onCreateAddress: () -> Unit,
    private val onImportAddress: () -> Unit,
) {

    @Suppress("LongMethod")
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val streetsArgs = backStackEntry.toRoute<StreetsRoute>().toArgs()
        // The factory lambda runs only when the current view model store owner (the back stack
        // entry inside a NavHost) has no instance yet, so later recompositions reuse the same view
        // model with the args it was first built with.
        val streetsViewModel = viewModel<StreetsViewModel> {
            streetsViewModelFactory.create(streetsArgs)
        }
        val contentViewModel = viewModel<DatabaseContentViewModel> {
            databaseContentViewModelFactory.create(streetsArgs.databaseId)
        }
        val contentBarClicks = databaseBarClicks
        val onOpenDatabaseEditBar = {
            navController.navigate(DatabaseEditRoute(streetsArgs.databaseId))
            Unit
        }
        val onOpenDatabaseAccess = {
            navController.navigate(DatabaseAccessRoute(streetsArgs.databaseId))
            Unit
        }
        val onOpenImportIb2 = {
            navController.navigate(ImportIb2Route(streetsArgs.databaseId))
            Unit
        }
        val onOpenExportIb2 = {
            navController.navigate(ExportIb2Route(streetsArgs.databaseId))
            Unit
        }
        // Used when the database is removed: it pops every entry of the graph, including its
        // start, before opening the user route, so back cannot return to screens of the removed
        // database.
        val onClearSearchToUserStreets = {
            navController.navigate("user") {
                popUpTo(navController.graph.id) {
                    inclusive = true
                }
                launchSingleTop = true
            }
            Unit
        }
        // The content lambda builds a new StreetsDestinationContent and immediately invokes it
        // with the empty-state content supplied by the screen.
        DatabaseContentScreen(
            viewModel = contentViewModel,
            menuBarClicks = contentBarClicks,
            onEdit = onOpenDatabaseEditBar,
            onAccess = onOpenDatabaseAccess,
            onImport = onOpenImportIb2,
            onExport = onOpenExportIb2,
            onRemoved = onClearSearchToUserStreets,
            content = { emptyContent ->
                StreetsDestinationContent(
                    streetsViewModel = streetsViewModel,
                    navController = navController,
                    args = streetsArgs,
                    addAddressBarClicks = addAddressBarClicks,
                    onCreateAddress = onCreateAddress,
                    onImportAddress = onImportAddress,
                )(emptyContent)
            },
        )
    }
}
