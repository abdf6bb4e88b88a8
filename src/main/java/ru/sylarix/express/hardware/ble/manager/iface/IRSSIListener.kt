package ru.sylarix.express.hardware.ble.manager.iface

/**
 * Callback for RSSI updates, delivered as raw integer values.
 */
interface IRSSIListener {

    /**
     * RSSI data received from the connected device
     *
     * @param rssi [Int] actual rssi value
     */
    fun onRSSIChanged(rssi: Int)
}
