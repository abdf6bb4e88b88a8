/*
 * Starts picking coordinates on the map for one house. The house address is loaded first, then the
 * controller is asked to pick from the map. Its callback hands the result key and bundle to the
 * view model together with the current activity.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.coroutines.CoroutineScope
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.AddressCoordinatesController
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HouseUi
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel

/**
 * Загружает адрес дома и, если он найден, запускает выбор координат на карте
 * через [AddressCoordinatesController.fromMap].
 */
internal class OnlineDbNavHostSelectCoordinates(
    private val housesViewModel: HousesViewModel,
    private val house: HouseUi,
    private val coordinates: AddressCoordinatesController?,
    private val appBridge: AppBridge,
) {
    suspend fun invoke(scope: CoroutineScope) {
        // A missing address returns early, so map picking never starts.
        val addressEntity: AddressEntity = housesViewModel.addressForCoordinates(house.id) ?: return
        coordinates?.fromMap(house.id) { wKey, bundle ->
            housesViewModel.selectCoordinatesOnMap(
                activity = appBridge.activity(),
                address = addressEntity,
                resultKey = wKey,
                target = bundle,
            )
        }
    }
}
