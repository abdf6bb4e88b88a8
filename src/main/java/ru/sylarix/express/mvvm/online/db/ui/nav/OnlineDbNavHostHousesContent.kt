/*
 * Renders the houses list for one database and turns each row action into navigation, a key write
 * to the device, a coordinates update or a coordinate-picking coroutine. All dependencies arrive
 * through the constructor, so the composable call only forwards them to HousesScreen, and the
 * centre slot passes through unchanged. The copy actions do nothing when the house has no primary
 * key id, and the GPS action does nothing when the coordinates controller is null. Map picking is
 * launched in pickerScope rather than in composition. A removal that also took the parent street
 * shows a toast and returns to the streets list.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.AddressCoordinatesController
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HouseRowActions
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesArgs
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel
import ru.sylarix.express.ui.compose.IkeyToast

/**
 * Houses destination content; receives the slot rendered in the centre of the houses screen.
 */
internal class OnlineDbNavHostHousesContent(
    private val navController: NavHostController,
    private val args: HousesArgs,
    private val appBridge: AppBridge,
    private val coordinates: AddressCoordinatesController?,
    private val pickerScope: CoroutineScope,
    private val housesViewModel: HousesViewModel,
    private val addAddressBarClicks: Flow<Unit>,
    private val onCreateAddress: () -> Unit,
    private val onImportAddress: () -> Unit,
    private val context: Context,
) {
    /**
     * As an operator, an instance is called like a composable function, e.g. content(slot) or
     * content(null) when there is no centre area.
     */
    @Composable
    operator fun invoke(centerAreasContent: (@Composable () -> Unit)?) {
        HousesScreen(
            vm = housesViewModel,
            rowActions = HouseRowActions(
                onOpenKeys = { house ->
                    navController.navigate(KeysRoute(args.databaseId, house.id))
                },
                onCopyToal = { house ->
                    house.primaryKeyLocalId?.let { appBridge.writeKeyToDevice(it, false) }
                },
                onCopyToalAsChip = { house ->
                    house.primaryKeyLocalId?.let { appBridge.writeKeyToDevice(it, true) }
                },
                onEdit = { house ->
                    navController.navigate(AddressEditRoute(args.databaseId, house.id))
                },
                onCoordinatesFromGps = { house ->
                    coordinates?.fromGps(house.id)
                },
                onCoordinatesFromMap = { house ->
                    pickerScope.launch { OnlineDbNavHostSelectCoordinates(housesViewModel, house, coordinates, appBridge).invoke(this) }
                },
                onCoordinatesClear = { house ->
                    housesViewModel.updateCoordinates(house.id, null, null)
                },
                onOpenMap = { },
            ),
            addAddressBarClicks = addAddressBarClicks,
            onCreateAddress = onCreateAddress,
            onImportAddress = onImportAddress,
            onStreetRemoved = { parentRemoved ->
                if (parentRemoved) {
                    IkeyToast.long(context, R.string.online_db_addr_deleted_street_gone)
                    // With inclusive false, entries above the streets destination for this
                    // database are popped and that destination stays on top. When parentRemoved is
                    // false, the houses screen remains.
                    navController.popBackStack(StreetsRoute(args.databaseId), false)
                }
            },
            centerAreasContent = centerAreasContent
        )
    }
}
