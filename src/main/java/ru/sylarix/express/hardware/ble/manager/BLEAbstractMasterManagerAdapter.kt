/*
 * Declares the contract a BLE master manager must meet. It combines connection state, notification
 * and RSSI listener callbacks with MTU updates and access to the current device object, so one
 * instance can both own the device and receive its events.
 */
package ru.sylarix.express.hardware.ble.manager

import ru.sylarix.express.hardware.ble.AbstractBleIkeyDevice
import ru.sylarix.express.hardware.ble.manager.iface.IConnectionStateListener
import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.ble.manager.iface.IRSSIListener
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice

abstract class BLEAbstractMasterManagerAdapter : IConnectionStateListener, INotificationChannelListener, IRSSIListener{

    abstract fun updateMTU(newMTU: Int)
    abstract fun getDevice(): AbstractBleIkeyDevice?
    abstract fun setDevice(device: AbstractBleIkeyDevice?)
    abstract override fun onConnectionError(state: Int, deviceState: ICompatibleDevice<*>, error: Int)
    abstract override fun onStateChanged(state: Int, deviceState: ICompatibleDevice<*>)
    abstract override fun onRSSIChanged(rssi: Int)
    /**
     * Every callback is abstract here, so a concrete manager must implement all of them.
     */
    abstract override fun onNotificationReceived(setup: ICompatibleDevice<*>, id: Long?, readResponse: ByteArray, errr: Int, tr: Throwable?, source: String)

}
