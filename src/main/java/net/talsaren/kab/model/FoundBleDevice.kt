package net.talsaren.kab.model

import android.bluetooth.BluetoothDevice

/**
 * A device seen by the scanner: its advertised name, address, last RSSI and when it was seen.
 */
data class FoundBleDevice(
    val name: String?,
    val address: String,
    val rssi: Int,
    val timestamp: Long,
    val remoteDevice: BluetoothDevice
)
