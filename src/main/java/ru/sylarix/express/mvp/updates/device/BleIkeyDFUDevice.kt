/*
 * Handles firmware for the BLE iKey, which has no scheduling step: updateFirmware flashes at once
 * whenever the selected device is an iKey, without looking at boot mode. toDFUMode and fromDFUMode
 * queue the CPU operation BOOTLOADER or RESTORE_FROM_BOOTLOADER, each after insisting that an iKey
 * is selected. A state processor attached to the flash job triggers a version refresh once the job
 * finishes with allOk. Version info therefore follows a successful update without the caller
 * asking.
 */
package ru.sylarix.express.mvp.updates.device

import android.content.Context
import java.util.LinkedList
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleIkey
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.requireBleIkey
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyDFInfoJob
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyStateOperationJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.UpdateIKeyFirmwareJob
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.log.ILogger

class BleIkeyDFUDevice(override val l: ILogger, override val context: Context, override val jobManager: JobManager,
                       override val deviceViewModel: CompatibleDeviceViewModel,
                       override val scannerViewModel: ScannerViewModel,
                       override val masterDeviceManager: MasterDeviceManager) : IDFUDevice {

    override fun deviceName(): String {
        return "iKey"
    }

    override fun updateVersionInfoDeviceSpecific(inBackground: Boolean) {
        // A background refresh uses BACKGROUND flow with 100, while a UI refresh uses UI flow with
        // 500.
        val job = IKeyDFInfoJob(
                if (inBackground) JobFlowProvider.Type.BACKGROUND else JobFlowProvider.Type.UI,
                if (inBackground) 100 else 500)
        jobManager.startJob(job)
    }

    override fun updateFirmware(option: FirmwareLocation?) {
        val device = deviceViewModel.get()
        // For a null device the safe call yields null, and null == true is false, so a missing
        // device also returns here.
        if (!(device?.isBleIkey() == true)) {
            return
        }
        device ?: return

        // Any pending DFUTask is cleared before option is checked, so a null option still cancels
        // a scheduled update.
        scannerViewModel.scheduledFirmwareUpdate.value = null
        option ?: return
        // The job reports its states to these processors. Only a Finished state with a non-null
        // result whose allOk is true calls updateVersionInfo(true); other states and failed
        // results are ignored.
        val processors = LinkedList<JobFlowProvider.StateProcessor<UpdateIKeyFirmwareJob.Result>>()
        processors.add(object : JobFlowProvider.StateProcessor<UpdateIKeyFirmwareJob.Result> {
            override fun onStateUpdated(result: JobResult<UpdateIKeyFirmwareJob.Result>) {
                if(result is JobResult.Finished){
                    val result2 = result.result
                    if(result2 != null) {
                        if (result2.allOk) {
                            updateVersionInfo(true)
                        }
                    }
                }
            }
        })
        jobManager.startJob(UpdateIKeyFirmwareJob(option, stateProcessors = processors))

    }

    override fun toDFUMode() {
        val device = deviceViewModel.get()
        // Throws when no device is selected, then requireBleIkey enforces the device kind before
        // any job is queued.
        requireNotNull(device).requireBleIkey()
        jobManager.startJob(IKeyStateOperationJobProvider(IKeyStateOperationJobProvider.CPUOperation.BOOTLOADER))
    }

    override fun fromDFUMode() {
        val device = deviceViewModel.get()
        requireNotNull(device).requireBleIkey()
        jobManager.startJob(IKeyStateOperationJobProvider(IKeyStateOperationJobProvider.CPUOperation.RESTORE_FROM_BOOTLOADER))
    }

}
