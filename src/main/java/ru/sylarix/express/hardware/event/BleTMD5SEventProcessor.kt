/*
 * Turns each raw notification from a TMD5S BLE device into a state change, a key result or a
 * background job. A `when` chain tests the packet against the protocol checks in order and runs
 * only the first branch that matches, so the order of the checks decides which handler a packet
 * reaches. Device-info, serial and mode packets read the current device from `deviceViewModel`,
 * pass it through `requireTMD5S`, apply the change and write it back on the Main dispatcher.
 * Simple key reads are checked, published as the last received key and handed to `keyDiffFacade`,
 * and then navigation is triggered. Big-data starts and other packets that `EventJob` wants are
 * handed to `JobManager` as jobs.
 */
package ru.sylarix.express.hardware.event

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.requireTMD5S
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataPackage
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.EventJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.BigDataReceiveJob
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

/**
 * Keeps no state of its own; every collaborator comes in through the constructor as an
 * `IDeviceEventProcessor` override.
 */
class BleTMD5SEventProcessor(
  override val deviceViewModel: CompatibleDeviceViewModel,
  override val l: ILogger,
  override val jobManager: JobManager,
  override val lastReceivedKey: LastReceivedKey,
  override val deviceSpinnerLiveData: MainDeviceLiveData,
  override val lastWrittenKey: LastWrittenKey,
  override val keyDiffFacade: KeyDiffFacade,
  override val context: Context,
) : IDeviceEventProcessor {

  /**
   * A packet that matches no check falls through to the `else` branch, where it may still be
   * dropped without any log.
   */
  override suspend fun processEvent(event: ByteArray) {
    when {
      // A boot packet only sets the boot flag; the firmware version already stored is left
      // unchanged.
      SharedProtocol.isDeviceInfoBoot(event) ->
        withContext(Dispatchers.Main) {
          deviceViewModel.update(
            deviceViewModel
              .get()
              .requireTMD5S()
              .applyBootMode(true)
          )
        }
      // A version packet clears boot mode and records the reported firmware version in the same
      // update.
      SharedProtocol.isDeviceInfoVersion(event) -> {
        withContext(Dispatchers.Main) {
          deviceViewModel.update(
            deviceViewModel
              .get()
              .requireTMD5S()
              .applyBootMode(false)
              .applyFirmwareVersion(SharedProtocol.getFirmwareVersion(event))
          )
        }
      }
      IGen3Protocol.isDeviceSerial(event) -> {
        withContext(Dispatchers.Main) {
          deviceViewModel.update(
            deviceViewModel
              .get()
              .requireTMD5S()
              .applyDeviceSerial(
                IGen3Protocol.getDeviceSerial(event)
              )
          )
        }
      }
      TMD5SProtocol.isSuccessfulWriteEvent(event) -> {
        // Submits 0 to `lastWrittenKey`; the write event's payload is not read.
        lastWrittenKey.submit(0)
      }
      TMD5SProtocol.isSimpleReadEvent(event) -> {
        // Any throw from parsing, from the `require` checks or from the navigation call is caught
        // below and only logged, so a bad packet does not stop later events.
        try {
          val tmd5sKeyReadEvent = TMD5SProtocol.keyReadEventFromBytes(event)
          val keyType = Key.keyForDeviceId(tmd5sKeyReadEvent.deviceKeyType)
          // Only key types with a null `dumpLength` are accepted here; `require` throws
          // `IllegalArgumentException`, which the outer catch logs.
          require(keyType.dumpLength == null) {
            "Read event for long key! Packet: ${event.toPrettyString()}"
          }
          require(keyType != Key.UnknownKey) {
            "Unknown key! Packet: ${event.toPrettyString()}"
          }
          // For example, a type whose `codeLength` is 8 fails here when the packet carries a
          // 7-byte key.
          require(keyType.codeLength == tmd5sKeyReadEvent.key.size) {
            "Key code mismatch! Expected code length is ${keyType.codeLength} but ${tmd5sKeyReadEvent.key.size} found! Packet: ${event.toPrettyString()}"
          }
          val keyModel = KeysModel().apply {
            this.keyType = keyType.sqlId
            this.code = tmd5sKeyReadEvent.key
          }

          // The key is set on `lastReceivedKey` before the diff facade is called, so a failure in
          // `addKeyFromDevice` is logged but leaves the received key in place.
          withContext(Dispatchers.Main) {
            lastReceivedKey.setValue(HWKey.Generic(keyModel))
            try {
              // Uses the name "Device" when there is no current device or its name is null.
              keyDiffFacade.addKeyFromDevice(
                keyModel,
                deviceViewModel
                  .get()
                  ?.name
                  ?: "Device",
              )
            } catch (err: Throwable) {
              l.e("Error on notification processor:", err)
            }
          }
          // Runs after the Main block returns, so navigation still happens when `addKeyFromDevice`
          // failed.
          deviceSpinnerLiveData.navigateTMD5SDuplicator()
        } catch (err: Throwable) {
          l.e("Simple key read event parse error.", err)
        }
      }
      BigDataPackage.isBigDataStart(event) -> {
        // The job is built from this first packet of the transfer.
        jobManager.startJob(
          BigDataReceiveJob(event)
        )
      }
      else -> {
        // Packets that are not a mode come back as `NotAMode`. Those are offered to `EventJob`,
        // and if it is not interested they are dropped.
        val mode = TMD5SMode.modeFromBytes(event)
        if (mode !is TMD5SMode.NotAMode) {
          withContext(Dispatchers.Main) {
            deviceViewModel.update(
              deviceViewModel
                .get()
                .requireTMD5S()
                .applyMode(mode)
            )
          }
        } else if (EventJob.isInterestedInNotification(event)) {
          jobManager.startJob(
            EventJob(event)
          )
        }
      }
    }
  }
}
