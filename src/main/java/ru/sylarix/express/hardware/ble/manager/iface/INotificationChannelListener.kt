/*
 * Receives the notifications that `BLEMasterManager` forwards after logging them, with the same
 * arguments the manager received.
 */
package ru.sylarix.express.hardware.ble.manager.iface

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice

interface INotificationChannelListener {
    fun onNotificationReceived(
        setup: ICompatibleDevice<*>,
        id: Long?,
        readResponse: ByteArray,
        errr: Int,
        tr: Throwable?,
        source: String
    )
}
