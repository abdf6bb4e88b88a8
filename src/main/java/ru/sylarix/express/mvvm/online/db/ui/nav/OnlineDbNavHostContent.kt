/*
 * Renders the database-content destination of a navigation graph. It decodes the houses route from
 * the back stack entry and builds a houses view model and a database-content view model from the
 * injected factories. It also creates a coordinate-picking controller on the host fragment when
 * one exists, attaches it for the life of the composition and keeps it in step with the bridge's
 * hidden state. The controller, the houses view model and a composition-bound coroutine scope are
 * then handed to OnlineDbNavHostHousesContent, which fills the screen's content slot. Screen menu
 * actions become navigate calls carrying the same database id.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.AddressCoordinatesController
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel

internal class OnlineDbNavHostContent(
    private val housesViewModelFactory: HousesViewModel.Factory,
    private val appBridge: AppBridge,
    private val databaseContentViewModelFactory: DatabaseContentViewModel.Factory,
    private val databaseBarClicks: Flow<Unit>,
    private val navController: NavHostController,
    private val addAddressBarClicks: Flow<Unit>,
    private val onCreateAddress: () -> Unit,
    private val onImportAddress: () -> Unit,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The decoded arguments feed both view models; the database-content one only reads
        // databaseId from them.
        val housesArgs = backStackEntry.toRoute<HousesRoute>().toArgs()
        // The initializer runs only when the current ViewModelStoreOwner has no HousesViewModel
        // yet, so later recompositions reuse the first instance instead of calling the factory
        // again.
        val housesViewModel = viewModel<HousesViewModel>(
            initializer = {
                housesViewModelFactory.create(housesArgs)
            },
        )
        // This scope is cancelled when this composable leaves the composition, and it is passed on
        // as the picker scope.
        val coroutineScope = rememberCoroutineScope()
        val hostFragment = appBridge.hostFragment()
        // The controller is rebuilt only when the host fragment, entry or view model changes. With
        // no host fragment it is null, and every use below is null-safe, so picking is simply
        // absent. Putting the entry id in screenKey gives each back stack entry of this
        // destination its own key.
        val coordinatesController = remember(hostFragment, backStackEntry, housesViewModel) {
            hostFragment?.let {
                AddressCoordinatesController(
                    manager = it.childFragmentManager,
                    mapResultManager = it.parentFragmentManager,
                    owner = backStackEntry,
                    screenKey = "online-db.coordinates.${backStackEntry.id}",
                    onSelected = { id, point ->
                        housesViewModel.updateCoordinates(
                            addressLocalId = id,
                            latitude = point?.latitude,
                            longitude = point?.longitude,
                        )
                    },
                )
            }
        }
        // A new controller is attached when it enters the composition; the previous one is
        // disposed when the key changes or the destination leaves.
        DisposableEffect(coordinatesController) {
            coordinatesController?.attach()
            onDispose {
                coordinatesController?.dispose()
            }
        }
        val isHidden by appBridge.hidden.collectAsStateWithLifecycle()
        // This effect re-runs when either key changes, so a newly built controller also receives
        // the current hidden value.
        LaunchedEffect(coordinatesController, isHidden) {
            coordinatesController?.setHidden(isHidden)
        }

        val context = LocalContext.current
        // The view model is keyed by its class, so it stays separate from the houses view model in
        // the same owner.
        val viewModel = viewModel<DatabaseContentViewModel>(
            initializer = {
                databaseContentViewModelFactory.create(housesArgs.databaseId)
            },
        )
        DatabaseContentScreen(
            viewModel = viewModel,
            menuBarClicks = databaseBarClicks,
            onEdit = { navController.navigate(DatabaseEditRoute(housesArgs.databaseId)) },
            onAccess = { navController.navigate(DatabaseAccessRoute(housesArgs.databaseId)) },
            onImport = { navController.navigate(ImportIb2Route(housesArgs.databaseId)) },
            onExport = { navController.navigate(ExportIb2Route(housesArgs.databaseId)) },
            onRemoved = {
                navController.navigate("user") {
                    // Popping up to and including the graph root clears the whole back stack, so
                    // pressing back from "user" cannot return to the removed database.
                    // launchSingleTop stops a second "user" entry from stacking on top.
                    popUpTo(navController.graph.id) { inclusive = true }
                    launchSingleTop = true
                }
            },
            content = { emptyContent ->
                OnlineDbNavHostHousesContent(
                    navController = navController,
                    args = housesArgs,
                    appBridge = appBridge,
                    coordinates = coordinatesController,
                    pickerScope = coroutineScope,
                    housesViewModel = housesViewModel,
                    addAddressBarClicks = addAddressBarClicks,
                    onCreateAddress = onCreateAddress,
                    onImportAddress = onImportAddress,
                    context = context,
                )(emptyContent)
            },
        )
    }
}
