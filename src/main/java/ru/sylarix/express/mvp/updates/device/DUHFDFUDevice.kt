/*
 * Handles DFU for the DUHF device by starting jobs on jobManager. A firmware update takes two
 * steps. When the device is not in boot mode, updateFirmware starts the bootloader job and, over
 * BLE, stores a DFUTask in scannerViewModel. When the device is in boot mode, it clears that task
 * and starts the firmware update job.
 */
package ru.sylarix.express.mvp.updates.device

import android.content.Context

import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFBootloaderJob
import ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFUpdateDFUInfoJob
import ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFUpdateFirmwareJob
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.log.ILogger

class DUHFDFUDevice(
    override val l: ILogger,
    override val context: Context,
    override val jobManager: JobManager,
    override val deviceViewModel: CompatibleDeviceViewModel,
    override val scannerViewModel: ScannerViewModel,
    override val masterDeviceManager: MasterDeviceManager
): IDFUDevice {
    override fun deviceName(): String = "DUHF"

    override fun toDFUMode() {
        // The second flag is false for plain mode switches; scheduleFirmwareUpdate sets it only
        // for a Remote firmware location.
        jobManager.startJob(DUHFBootloaderJob(true,false))
    }

    override fun fromDFUMode() {
        jobManager.startJob(DUHFBootloaderJob(false,false))
    }

    override fun updateFirmware(option: FirmwareLocation?) {
        // Without a held device the call does nothing.
        val device: ICompatibleDevice<*> = deviceViewModel.get() ?: return
        if (device.bootMode) {
            // The stored task is cleared even when option is null, and in that case no job starts.
            scannerViewModel.scheduledFirmwareUpdate.value = null
            if (option != null) {
                jobManager.startJob(DUHFUpdateFirmwareJob(option))
            }
        } else {
            scheduleFirmwareUpdate(option)
        }
    }

    private fun scheduleFirmwareUpdate(option: FirmwareLocation?) {
        // requireNotNull throws IllegalArgumentException if getAsDuhf() yields null.
        val asDuhf: DUHFCompatibleDevice = requireNotNull(deviceViewModel.getAsDuhf())
        // With a null option nothing happens: no task is stored and no job starts.
        if (option != null) {
            // Only a BLE connection gets a DFUTask carrying the device name and uid; other
            // connectors get just the bootloader job.
            if (asDuhf.connector is BLEConnector)
                scannerViewModel.scheduledFirmwareUpdate.value = ScannerViewModel.DFUTask(asDuhf.name, asDuhf.uid)
            jobManager.startJob(
                DUHFBootloaderJob(true, option is FirmwareLocation.Remote)
            )
        }
    }

    override fun updateVersionInfoDeviceSpecific(inBackground: Boolean) {
        // inBackground true gives (BACKGROUND, 100); false gives (UI, 500).
        jobManager.startJob(
            DUHFUpdateDFUInfoJob(
                if (inBackground) JobFlowProvider.Type.BACKGROUND else JobFlowProvider.Type.UI,
                if (inBackground) 100 else 500
            )
        )
    }
}
