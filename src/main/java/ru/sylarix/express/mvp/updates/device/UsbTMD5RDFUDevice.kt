/*
 * Adapts BaseUSBTMD5ProtoDFUDevice to the USB TMD5R model by passing in the shared dependencies,
 * the name "TMD5R" and a target check; the remaining IDFUDevice methods come from the base class.
 */
package ru.sylarix.express.mvp.updates.device

import android.content.Context

import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isUsbTMD5R
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.log.ILogger

class UsbTMD5RDFUDevice(
    override val l: ILogger,
    override val context: Context,
    override val jobManager: JobManager,
    override val deviceViewModel: CompatibleDeviceViewModel,
    override val scannerViewModel: ScannerViewModel,
    override val masterDeviceManager: MasterDeviceManager
): BaseUSBTMD5ProtoDFUDevice() {
    override fun deviceName(): String = "TMD5R"

    override fun isTargetDevice(): Boolean {
        val device = deviceViewModel.get()
        // Reads the held device on every call and returns false when none is held, since the model
        // check runs only on a non-null device.
        return device != null && (device?.isUsbTMD5R() == true)
    }
}
