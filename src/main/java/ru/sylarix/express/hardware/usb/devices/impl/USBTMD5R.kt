/*
 * USB device wrapper with the reader thread and flow of AbstractUSBDevice and the log tag
 * USBTMD5R. Each tuning call starts a new TMD5ProtoTuneJob on the job manager. It also gives the
 * TMD5Protocol modes a name nested under this class.
 */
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
    override fun tuneConnectedDevice() {
        jobManager.startJob(TMD5ProtoTuneJob())
    }

    /**
     * The device modes under the name the TMD-5R screens use; the modes themselves are those of
     * [TMD5Protocol.Mode], which implements it.
     */
    sealed interface Mode<T> {
        /**
         * These are aliases, not new types, so USBTMD5R.Mode.Read and TMD5Protocol.Mode.Read are
         * the same type in checks and when branches.
         */
        typealias Read = TMD5Protocol.Mode.Read
        typealias Write = TMD5Protocol.Mode.Write
        typealias ErasingTM01t3 = TMD5Protocol.Mode.ErasingTM01t3
        typealias SettingsTM01t6 = TMD5Protocol.Mode.SettingsTM01t6
        typealias NotAMode = TMD5Protocol.Mode.NotAMode
    }
}
