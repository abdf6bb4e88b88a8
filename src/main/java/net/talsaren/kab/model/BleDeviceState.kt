package net.talsaren.kab.model

/**
 * The connection state of one remote device, with the time it was entered.
 */
data class BleDeviceState(
    val address: String?,
    val bleConnectionState: BleConnectionState,
    val timestamp: Long = System.currentTimeMillis()
)
