/*
 * Handles raw notification bytes from a BLE iKey device. Device-info boot and version packets
 * update the shared device model on the main thread. Any other packet that EventJob accepts is
 * handed to the job manager as a new EventJob. The other constructor properties exist to satisfy
 * IDeviceEventProcessor and are not read in this class.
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

class BleIkeyEventProcessor(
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
     * Boot is tested before version, and the first matching branch wins.
     */
    override suspend fun processEvent(event: ByteArray) {
        when {
            SharedProtocol.isDeviceInfoBoot(event) -> {
                // The model update runs on Dispatchers.Main, and processEvent suspends until that
                // update has finished.
                withContext(Dispatchers.Main) {
                    // The new state is built from the current device as returned by
                    // requireBleIkey, with boot mode switched on.
                    deviceViewModel.update(
                        CompatibleDevices.requireBleIkey(deviceViewModel.get())
                            .applyBootMode(true)
                    )
                }
                // Returning here means a boot or version packet is never offered to EventJob.
                return
            }
            SharedProtocol.isDeviceInfoVersion(event) -> {
                withContext(Dispatchers.Main) {
                    deviceViewModel.update(
                        CompatibleDevices.requireBleIkey(deviceViewModel.get())
                            .applyBootMode(false)
                            .applyFirmwareVersion(SharedProtocol.getFirmwareVersion(event))
                    )
                }
                return
            }
        }

        // Only packets that matched neither device-info check reach this point.
        if (EventJob.isInterestedInNotification(event))
            jobManager.startJob(EventJob(event))
    }
}
