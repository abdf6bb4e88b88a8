/*
 * Common identity contract for devices, with codes for the three connection kinds that
 * getConnectionType returns.
 */
package ru.sylarix.express.hardware

interface IDevice {

    companion object {
        const val BLE_DEVICE = 1
        const val WIFI_DEVICE = 2
        const val USB_DEVICE = 3
    }

    fun getUid(): String

    fun getDeviceName(): String

    fun getConnectionType(): Int

}
