package ru.sylarix.express.hardware.usb.devices.impl

import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoTuneJob
import ru.sylarix.express.hardware.usb.connection.IUSBConnection
import ru.sylarix.express.utils.log.ILogger

class USBTMD5R(
    connection: IUSBConnection,
    l: ILogger,
    val jobManager: JobManager,
    eventListener: INotificationChannelListener
): AbstractUSBDevice(
    connection, l, eventListener, "USBTMD5R"
) {
    /**
     * Same tuning job as USBTMD3R and USBTMD5; each call starts a new job instance.
     */
    override fun tuneConnectedDevice() {
        jobManager.startJob(TMD5ProtoTuneJob())
    }
}
