/*
 * Handles raw notification bytes from a BLE iKey V2 device with the same checks as the
 * first-generation processor, but uses requireBleIkeyV2 for the device model. Boot and version
 * packets update the model on Dispatchers.Main. Afterwards every packet, including those two
 * kinds, is still tested by EventJob and may start a job.
 */
package ru.sylarix.express.hardware.event

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.EventJob
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.log.ILogger

class BleIkeyV2EventProcessor(
    override val deviceViewModel: CompatibleDeviceViewModel,
    override val l: ILogger,
    override val jobManager: JobManager,
    override val lastReceivedKey: LastReceivedKey,
    override val deviceSpinnerLiveData: MainDeviceLiveData,
    override val lastWrittenKey: LastWrittenKey,
    override val keyDiffFacade: KeyDiffFacade,
    override val context: Context
) : IDeviceEventProcessor {

    /**
     * The when block has no return, so a matching branch only adds a model update before the
     * EventJob check.
     */
    override suspend fun processEvent(event: ByteArray) {
        when {
            SharedProtocol.isDeviceInfoBoot(event) -> {
                withContext(Dispatchers.Main) {
                    deviceViewModel.update(
                        CompatibleDevices.requireBleIkeyV2(deviceViewModel.get())
                            .applyBootMode(true)
                    )
                }
            }

            SharedProtocol.isDeviceInfoVersion(event) -> {
                // A version packet clears boot mode and stores the firmware version read from the
                // same bytes.
                withContext(Dispatchers.Main) {
                    deviceViewModel.update(
                        CompatibleDevices.requireBleIkeyV2(deviceViewModel.get())
                            .applyBootMode(false)
                            .applyFirmwareVersion(SharedProtocol.getFirmwareVersion(event))
                    )
                }
            }
        }

        // Reached for every event, so a device-info packet that EventJob also accepts both updates
        // the model and starts a job.
        if (EventJob.isInterestedInNotification(event))
            jobManager.startJob(EventJob(event))
    }
}
