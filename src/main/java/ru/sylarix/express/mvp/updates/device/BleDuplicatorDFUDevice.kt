/*
 * Shared base for BLE duplicators. scheduleFirmwareUpdate records a DFUTask for the selected
 * device in scannerViewModel, queues EnterDFUJob and then calls disconnect with 350. The version
 * refresh queues a DuplicatorDFInfoJob.
 */
package ru.sylarix.express.mvp.updates.device

import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.shared.DuplicatorDFInfoJob
import ru.sylarix.express.hardware.kco.impl.ble.shared.dfu.EnterDFUJob
import ru.sylarix.express.utils.ble.ScannerViewModel

abstract class BleDuplicatorDFUDevice : IDFUDevice {
    protected fun scheduleFirmwareUpdate(option: FirmwareLocation?) {
        val device = deviceViewModel.get()
        // This runs before the option check, so a missing device throws even when option is null
        // and nothing would be scheduled.
        requireNotNull(device)
        option ?: return
        scannerViewModel.scheduledFirmwareUpdate.value = ScannerViewModel.DFUTask(device.name, device.uid)
        jobManager.startJob(EnterDFUJob())
        disconnect(350)
    }

    override fun updateVersionInfoDeviceSpecific(inBackground: Boolean) {
        // inBackground picks BACKGROUND flow with 100, or UI flow with 500.
        val job = DuplicatorDFInfoJob(
                if (inBackground) JobFlowProvider.Type.BACKGROUND else JobFlowProvider.Type.UI,
                if (inBackground) 100 else 500)
        jobManager.startJob(job)
    }
}
