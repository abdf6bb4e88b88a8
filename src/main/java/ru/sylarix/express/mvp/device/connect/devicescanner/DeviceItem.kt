/*
 * Wraps a scanned compatible device with its row icon and filter flag, split into USB and
 * Bluetooth cases, and name reads through to the wrapped device. USB items always pass false for
 * addedToFilters, while Bluetooth items take the flag and keep the raw BLE scan result.
 */
package ru.sylarix.express.mvp.device.connect.devicescanner

import android.graphics.drawable.Drawable
import net.talsaren.kab.model.FoundBleDevice
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.ikeysql.internal.FilterModel

sealed class DeviceItem(
    val icon: Drawable,
    val addedToFilters: Boolean,
    val device: ICompatibleDevice<*>
) {
    val name: String
        get() = device.name

    class USBDevice(
        icon: Drawable,
        device: ICompatibleDevice<*>
    ) :
        DeviceItem(icon, false, device) {

    }

    class BluetoothDevice(
        icon: Drawable,
        addedToFilters: Boolean,
        device: ICompatibleDevice<*>,
        val scanResult: FoundBleDevice
    ) :
        DeviceItem(icon, addedToFilters, device) {

        private var filter: FilterModel? = null

        /**
         * Returns the filter held in the private field when one is set; otherwise it builds a user
         * filter (not built-in) from the device name and uid, with priority -1.
         */
        fun generateFilterItem(): FilterModel {
            var filter = this.filter
            if (filter == null) {
                filter = FilterModel()
                filter.name = device.name
                filter.uid = device.uid
                filter.isBuiltInFilter = false
                filter.priority = -1
            }

            return filter
        }
    }
}
