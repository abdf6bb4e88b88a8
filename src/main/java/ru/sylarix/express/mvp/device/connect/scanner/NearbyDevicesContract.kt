/*
 * Pairs the scanner view, which only shows lists of NearbyDeviceItem, with a presenter that
 * connects to a chosen item, checks, adds and deletes filters, and hears of destruction.
 */
package ru.sylarix.express.mvp.device.connect.scanner

import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.mvp.BaseContract

/**
 * Contract for nearby devices ui and presenter
 */
class NearbyDevicesContract {

    interface View : BaseContract.View {
        fun showDevices(foundDevices: List<NearbyDeviceItem>)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun connect(foundDevice: NearbyDeviceItem)
        fun filterExists(name: String, address: String): Boolean
        fun newFilter(filter: FilterModel)
        fun onDestroy()
        fun deleteFilter(filter: FilterModel)
    }
}
