package ru.sylarix.express.hardware.event

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.requireSMKey
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyEvent
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.EventJob
import ru.sylarix.express.hardware.kco.impl.ble.smkey.SMKeyEventReceiveJobProvider
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.device.smkey.wizard.copyimf.SMKeyCopyIMFViewModel
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.log.ILogger

/**
 * Routes raw notification bytes from an SM KEY. Device info and serial update the device; keys,
 * dumps and IMF data the device sends by itself start [SMKeyEventReceiveJobProvider]; a state
 * event becomes the device's mode; what EventJob wants goes to it; the rest is dropped.
 */
class BleSMKeyEventProcessor(
  override val deviceViewModel: CompatibleDeviceViewModel,
  override val l: ILogger,
  override val jobManager: JobManager,
  override val lastReceivedKey: LastReceivedKey,
  override val deviceSpinnerLiveData: MainDeviceLiveData,
  override val lastWrittenKey: LastWrittenKey,
  override val keyDiffFacade: KeyDiffFacade,
  override val context: Context,
  override val smkCopyIMFViewModel: SMKeyCopyIMFViewModel,
) : ISMKeyEventProcessor {

  override suspend fun processEvent(event: ByteArray) {
    when {
      SharedProtocol.isDeviceInfoBoot(event) ->
        withContext(Dispatchers.Main) {
          deviceViewModel.update(deviceViewModel.get().requireSMKey().applyBootMode(true))
        }
      SharedProtocol.isDeviceInfoVersion(event) ->
        withContext(Dispatchers.Main) {
          deviceViewModel.update(
            deviceViewModel.get().requireSMKey()
              .applyBootMode(false)
              .applyFirmwareVersion(SharedProtocol.getFirmwareVersion(event))
          )
        }
      IGen3Protocol.isDeviceSerial(event) ->
        withContext(Dispatchers.Main) {
          deviceViewModel.update(
            deviceViewModel.get().requireSMKey().applyDeviceSerial(IGen3Protocol.getDeviceSerial(event))
          )
        }
      SMKeyEventReceiveJobProvider.isInterestedInNotification(event) ->
        jobManager.startJob(SMKeyEventReceiveJobProvider(event))
      EventJob.isInterestedInNotification(event) ->
        jobManager.startJob(EventJob(event))
      else -> {
        val smkeyEvent = SMKeyEvent.eventFromBytes(event)
        // Packets that are no event are dropped without logging.
        if (smkeyEvent !is SMKeyEvent.NotAEvent) {
          withContext(Dispatchers.Main) {
            deviceViewModel.update(deviceViewModel.get().requireSMKey().applyMode(smkeyEvent))
          }
        }
      }
    }
  }
}
