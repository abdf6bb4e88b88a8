package net.talsaren.kab

/**
 * Told when a device's connection has ended and its resources are released.
 */
interface OnBleDeviceDisconnected {
    fun onDeviceDisconnected(instance: AbstractBleDevice)
}
