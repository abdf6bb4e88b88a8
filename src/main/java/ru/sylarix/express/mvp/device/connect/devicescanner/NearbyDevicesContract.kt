/*
 * Pairs a nearby-devices view, which is handed the device list to show, with a presenter that
 * connects to a chosen item, checks, adds and deletes filters, and is torn down through onDestroy.
 */
package ru.sylarix.express.mvp.device.connect.devicescanner

import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.mvp.BaseContract

class NearbyDevicesContract {

    interface View : BaseContract.View {

        fun showDevices(devices: List<DeviceItem>)

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun connect(foundDevice: DeviceItem)
        fun onDestroy()

        fun filterExists(name: String, address: String): Boolean

        fun newFilter(filter: FilterModel)
        fun deleteFilter(filter: FilterModel)
    }
}
