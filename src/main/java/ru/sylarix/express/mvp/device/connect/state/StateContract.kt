/*
 * Defines the contract for a connection-state screen. The presenter exposes the current device and
 * the filter and forget actions. The view shows connection info, RSSI and the filter button, and
 * holds a listener that is told when the filter cache changes.
 */
package ru.sylarix.express.mvp.device.connect.state

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.mvp.BaseContract

class StateContract {
    interface Presenter: BaseContract.Presenter<View> {
        /**
         * The return type is nullable, so callers must handle a missing device.
         */
        fun deviceState(): ICompatibleDevice<*>?
        fun addToFilters()
        fun forgetDevice()
        fun isConnectionReady(): Boolean
        fun filterExists(device: ICompatibleDevice<*>): Boolean
    }
    interface View: BaseContract.View {
        fun setConnectionInfo(device: ICompatibleDevice<*>)
        fun setFilterCacheUpdateListener(listener: FilterCacheUpdateListener)
        /**
         * Takes a nullable device, so the view must also handle null.
         */
        fun setFilterButtonVisibility(device: ICompatibleDevice<*>?)
        fun onNoConnection()
        fun updateRSSI(rssi: Int?)
        fun showRSSIView()
        fun hideRSSIView()
        /**
         * The return type is nullable, so callers must cope with no listener being set.
         */
        fun getFilterCacheUpdateListener(): FilterCacheUpdateListener?
    }
    interface FilterCacheUpdateListener {
        fun onFilterCacheUpdated()
    }
}
