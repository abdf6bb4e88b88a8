/*
 * Renders the street list for one database by turning a tapped street into navigation to its
 * houses screen. The add-bar click flow, the create and import address actions and the optional
 * landing content are handed to StreetsScreen unchanged. The landing content fills StreetsScreen's
 * empty-database slot.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetUi
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsArgs
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel

/** Композиция экрана списка улиц: навигация к домам и адаптеры callbacks. */
class StreetsDestinationContent(
    private val streetsViewModel: StreetsViewModel,
    private val navController: NavHostController,
    private val args: StreetsArgs,
    private val addAddressBarClicks: Flow<Unit>,
    private val onCreateAddress: () -> Unit,
    private val onImportAddress: () -> Unit,
) {

    /**
     * invoke lets an instance be called like a composable function; a null landingContent is
     * passed on as null for the empty-database slot.
     */
    @Composable
    operator fun invoke(
        landingContent: (@Composable () -> Unit)?,
    ) {
        // Keyed on navController and args, so the same lambda instance is reused across
        // recompositions until either changes. A tapped street navigates to HousesRoute, built
        // from the database id in args plus that street's city and name.
        val onOpenHousesFromStreet = remember(navController, args) {
            { s: StreetUi -> navController.navigate(HousesRoute(args.databaseId, s.city, s.name)) }
        }
        StreetsScreen(
            viewModel = streetsViewModel,
            onOpenStreet = onOpenHousesFromStreet,
            addBarClicks = addAddressBarClicks,
            onCreateAddress = onCreateAddress,
            onImportAddress = onImportAddress,
            emptyDatabaseContent = landingContent,
        )
    }
}
