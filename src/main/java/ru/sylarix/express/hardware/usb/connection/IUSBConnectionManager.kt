/*
 * Contract for managing USB connections: applyDependencies supplies the context, device table,
 * connector and connect callback, then listening can start and stop, and connects take USB
 * permission into account.
 */
package ru.sylarix.express.hardware.usb.connection

import android.content.Context

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice

internal interface IUSBConnectionManager {

    fun applyDependencies(
        context: Context,
        usbSupportedDevices: IUSBSupportedDevices,
        usbConnector: IUSBConnector,
        connectUsb: ((ICompatibleDevice<*>) -> Unit)?
    )

    fun startListeningUsb()

    fun stopListeningUsb()

    fun connectUsbPermissionAware(device: ICompatibleDevice<*>)

}
