/*
 * USB device wrapper with the reader thread and flow of AbstractUSBDevice and the log tag USBTMD5.
 * Each tuning call starts a new TMD5ProtoTuneJob, the same job the USBTMD3R and USBTMD5R wrappers
 * start.
 */
package ru.sylarix.express.hardware.usb.devices.impl

import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoTuneJob
import ru.sylarix.express.hardware.usb.connection.IUSBConnection
import ru.sylarix.express.utils.log.ILogger

class USBTMD5(
    connection: IUSBConnection,
    l: ILogger,
    val jobManager: JobManager,
    eventListener: INotificationChannelListener
): AbstractUSBDevice(
    connection, l, eventListener, "USBTMD5"
) {
    override fun tuneConnectedDevice() {
        jobManager.startJob(TMD5ProtoTuneJob())
    }
}
