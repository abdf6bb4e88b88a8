/*
 * Handles firmware for the BLE SMKey on top of the shared duplicator base. updateFirmware accepts
 * only devices passing isMifareDuplicator. In boot mode it clears the scheduled task and starts
 * Gen3DuplicatorUpdateDeviceJob. Otherwise it hands off to the base scheduleFirmwareUpdate, which
 * records a DFUTask and enters DFU. Mode switches queue EnterDFUJob or ExitDFUJob, then call
 * disconnect with 350.
 */
package ru.sylarix.express.mvp.updates.device

import android.content.Context
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isMifareDuplicator
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.requireSMKey
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.dfu.EnterDFUJob
import ru.sylarix.express.hardware.kco.impl.ble.shared.dfu.ExitDFUJob
import ru.sylarix.express.hardware.kco.impl.ble.shared.dfu.Gen3DuplicatorUpdateDeviceJob
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.log.ILogger

class BleSMKeyDFUDevice(override val l: ILogger, override val context: Context, override val jobManager: JobManager,
                        override val deviceViewModel: CompatibleDeviceViewModel,
                        override val scannerViewModel: ScannerViewModel,
                        override val masterDeviceManager: MasterDeviceManager) : BleDuplicatorDFUDevice() {

    override fun deviceName(): String {
        return "SMKey"
    }

    override fun updateFirmware(option: FirmwareLocation?) {
        val device = deviceViewModel.get()
        // A null device, or one failing isMifareDuplicator, returns with nothing changed; this
        // gate is the broader duplicator check, not requireSMKey.
        if (!(device?.isMifareDuplicator() == true)) {
            return
        }

        device ?: return
        if (device.bootMode) {
            // Cleared before option is checked, so a null option still drops a pending update.
            scannerViewModel.scheduledFirmwareUpdate.value = null
            option ?: return
            jobManager.startJob(Gen3DuplicatorUpdateDeviceJob(option))
        } else {
            // Outside boot mode the base records the task and asks the device to enter DFU; no
            // flashing starts in this call.
            scheduleFirmwareUpdate(option)
        }
    }

    override fun toDFUMode() {
        val device = deviceViewModel.get()
        // Throws if no device is selected or requireSMKey rejects it, before any job is queued.
        requireNotNull(device).requireSMKey()
        jobManager.startJob(EnterDFUJob())
        // disconnect is called as soon as startJob returns, with 350 passed through.
        disconnect(350)
    }

    override fun fromDFUMode() {
        val device = deviceViewModel.get()
        // Same precondition as toDFUMode: throws before ExitDFUJob is queued if the device is
        // missing or not an SMKey.
        requireNotNull(device).requireSMKey()
        jobManager.startJob(ExitDFUJob())
        disconnect(350)
    }

}
