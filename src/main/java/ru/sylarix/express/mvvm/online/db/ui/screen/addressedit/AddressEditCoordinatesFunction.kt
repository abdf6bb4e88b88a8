/*
 * Adapts AddressEditViewModel.onCoordinatesChange to a plain (MapPoint) -> Unit callback, passing
 * each point through unchanged.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

import ru.sylarix.express.mvp.map2.MapPoint

internal class AddressEditCoordinatesFunction(
    private val receiver: AddressEditViewModel,
) : Function1<MapPoint, Unit> {
    override fun invoke(point: MapPoint) {
        receiver.onCoordinatesChange(point)
    }
}
