/*
 * Orders device scan list items so that USB entries come before Bluetooth ones.
 */
package ru.sylarix.express.utils

import ru.sylarix.express.mvp.device.connect.devicescanner.DeviceItem

class ScannerItemComparator: Comparator<DeviceItem> {
    // USB-устройства идут первыми, bluetooth-устройства сортируются по убыванию RSSI

    override fun compare(a: DeviceItem, b: DeviceItem): Int {

        if (a is DeviceItem.USBDevice && b is DeviceItem.USBDevice) {
            return 0
        }

        return if (a is DeviceItem.BluetoothDevice && b is DeviceItem.BluetoothDevice) {
            if (a.scanResult.rssi == b.scanResult.rssi)
                return 0

            // A lower RSSI sorts later: -70 against -40 returns 1, so the device at -40 comes
            // first.
            if (a.scanResult.rssi < b.scanResult.rssi) {
                1
            } else -1
        } else if (a is DeviceItem.USBDevice && b is DeviceItem.BluetoothDevice) {
            return -1
        } else {
            1
        }
    }
}
