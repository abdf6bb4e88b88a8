/*
 * Display-ready rows for the device list, in a Bluetooth case and a USB case, each with a key and
 * precomputed text and painter. Equality compares only the displayed values, so two rows built
 * from different item objects but showing the same text, icon and flag count as equal.
 */
package ru.sylarix.express.mvp.device.connect.devicescanner

import androidx.compose.ui.graphics.painter.Painter

internal sealed class DeviceRowUi {
    /**
     * Identifies the row across list updates.
     */
    abstract val key: String

    class Bluetooth(
        override val key: String,
        val item: DeviceItem.BluetoothDevice,
        val deviceText: String,
        val rssiTimeText: String,
        val icon: Painter,
        val addedToFilters: Boolean
    ) : DeviceRowUi() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Bluetooth) return false
            return key == other.key &&
                deviceText == other.deviceText &&
                rssiTimeText == other.rssiTimeText &&
                addedToFilters == other.addedToFilters &&
                icon == other.icon
        }

        /**
         * Hashes the same fields that equals compares, in the same order, with a multiplier of 31,
         * so rows that are equal also hash alike.
         */
        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + deviceText.hashCode()
            result = 31 * result + rssiTimeText.hashCode()
            result = 31 * result + addedToFilters.hashCode()
            result = 31 * result + icon.hashCode()
            return result
        }
    }

    class Usb(
        override val key: String,
        val item: DeviceItem.USBDevice,
        val nameText: String,
        val idText: String,
        val icon: Painter
    ) : DeviceRowUi() {
        /**
         * As in the Bluetooth case, item is left out of the comparison.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Usb) return false
            return key == other.key &&
                nameText == other.nameText &&
                idText == other.idText &&
                icon == other.icon
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + nameText.hashCode()
            result = 31 * result + idText.hashCode()
            result = 31 * result + icon.hashCode()
            return result
        }
    }
}
