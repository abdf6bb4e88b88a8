/*
 * Callback contract for connection updates: `onStateChanged` reports a state code with its device,
 * and `onConnectionError` adds an error code.
 */
package ru.sylarix.express.hardware.ble.manager.iface

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice

interface IConnectionStateListener {
    fun onStateChanged(
        state: Int,
        deviceState: ICompatibleDevice<*>
    )

    fun onConnectionError(
        state: Int,
        deviceState: ICompatibleDevice<*>,
        error: Int
    )
}
