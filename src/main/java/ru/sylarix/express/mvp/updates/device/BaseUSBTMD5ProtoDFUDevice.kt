/*
 * Drives firmware updates for a USB device through the TMD5Proto jobs, where every operation just
 * queues a job on jobManager. updateFirmware branches on the device's bootMode. In boot mode it
 * clears any scheduled task and starts the flashing job. Otherwise it records a DFUTask naming the
 * device and queues the switch to bootloader mode, so no flashing starts in that call. Subclasses
 * gate updates through isTargetDevice.
 */
package ru.sylarix.express.mvp.updates.device

import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoBootloaderModeJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoDFInfoJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoUpdateFirmwareJob
import ru.sylarix.express.utils.ble.ScannerViewModel

abstract class BaseUSBTMD5ProtoDFUDevice : IDFUDevice {

    override fun toDFUMode() {
        jobManager.startJob(TMD5ProtoBootloaderModeJob(true))
    }

    override fun fromDFUMode() {
        jobManager.startJob(TMD5ProtoBootloaderModeJob(false))
    }

    /**
     * Returns with nothing done when isTargetDevice is false or no device is selected, and in boot
     * mode also when option is null.
     */
    override fun updateFirmware(option: FirmwareLocation?) {
        val device = deviceViewModel.get()
        if (!isTargetDevice()) {
            return
        }
        device ?: return

        if (device.bootMode) {
            // The pending task is cleared before option is checked, so a null option still drops a
            // scheduled update while starting no job.
            scannerViewModel.scheduledFirmwareUpdate.value = null
            option ?: return
            jobManager.startJob(TMD5ProtoUpdateFirmwareJob(option))
        } else {
            scheduleFirmwareUpdate(option)
        }
    }

    private fun scheduleFirmwareUpdate(option: FirmwareLocation?) {
        option ?: return
        val device = deviceViewModel.get()
        // Throws IllegalArgumentException if the device became null between the caller's read and
        // this one.
        requireNotNull(device)
        scannerViewModel.scheduledFirmwareUpdate.value = ScannerViewModel.DFUTask(device.name, device.uid)
        jobManager.startJob(TMD5ProtoBootloaderModeJob(true))
    }

    override fun updateVersionInfoDeviceSpecific(inBackground: Boolean) {
        // A background refresh uses BACKGROUND flow with 100, while a UI refresh uses UI flow with
        // 500.
        val job = TMD5ProtoDFInfoJob(
                if (inBackground) JobFlowProvider.Type.BACKGROUND else JobFlowProvider.Type.UI,
                if (inBackground) 100 else 500)
        jobManager.startJob(job)
    }

    abstract fun isTargetDevice(): Boolean

}
