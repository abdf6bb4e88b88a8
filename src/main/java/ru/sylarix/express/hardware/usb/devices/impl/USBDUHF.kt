/*
 * USB device wrapper that takes its reader thread and notification flow from AbstractUSBDevice and
 * logs under the tag USBDUHF. Each tuneConnectedDevice call starts a new DUHFTuneDeviceJob through
 * the given job manager.
 */
package ru.sylarix.express.hardware.usb.devices.impl

import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFTuneDeviceJob
import ru.sylarix.express.hardware.usb.connection.IUSBConnection
import ru.sylarix.express.utils.log.ILogger

class USBDUHF(
    connection: IUSBConnection,
    l: ILogger,
    val jobManager: JobManager,
    eventListener: INotificationChannelListener
): AbstractUSBDevice(
    connection, l, eventListener, "USBDUHF"
) {
    override fun tuneConnectedDevice() {
        jobManager.startJob(DUHFTuneDeviceJob())
    }
}
