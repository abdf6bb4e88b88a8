/*
 * Turns one raw event from a TMD5R USB device into one result on a flow. If the bytes hold a read
 * key, the key is published as the last received key, passed to the key diff facade, and the app
 * navigates to the duplicator. Otherwise the bytes are parsed as a mode report, whose version
 * bytes set the device's firmware version. Injection runs in the init block, so the fields are set
 * before the flow is collected.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.TMD5RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.log.ILogger

class TMD5RReceiveSimpleCodeJob(
  val event: ByteArray,
  type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
  priority: Int = 500,
  uuid: UUID = UUID.randomUUID()
) : TMD5RJobFlowProvider<TMD5RReceiveSimpleCodeJob.Result>(
  type, priority, uuid,
  LinkedList()
) {
  sealed class Result : JobFlowProvider.Result() {
    class ReadKeyEvent(val key: KeysModel) : Result()
    class ModeEvent(val mode: USBTMD5R.Mode<*>) : Result()
  }

  @Inject
  lateinit var deviceSpinnerLiveData: MainDeviceLiveData

  @Inject
  lateinit var keyDiffFacade: KeyDiffFacade

  @Inject
  lateinit var lastReceivedKey: LastReceivedKey

  @Inject
  lateinit var l: ILogger

  init {
    IkeyExpressApplication.getUIComponent().inject(this)
  }

  /**
   * Any open dialog is switched to the download type first. Each path that ends normally emits
   * exactly one result.
   */
  override suspend fun provideFlow(): Flow<Result> = flow {
    dialogLiveData().value?.let { dialogLiveData().set(it.copy(type = JobDialogLiveData.Type.DOWNLOAD)) }
    notifyUIStarted()

    val d = requireTMD5R()

    // The event is either a read key or a mode report from the device
    USBTMD5R.getSimpleKeyFromPossibleReadEvent(event)?.let { eventKey ->
      withContext(Dispatchers.Main) {
        lastReceivedKey.value = HWKey.Generic(eventKey)
        // A failure in the facade is only logged, so navigation and the emit below still happen.
        try {
          keyDiffFacade.addKeyFromDevice(eventKey, d.name)
        } catch (e: Throwable) {
          l.e("Error on notification processor:", e)
        }
      }

      deviceSpinnerLiveData.navigateTMD5RDuplicator()
      emit(Result.ReadKeyEvent(eventKey))
      return@flow
    }

    val mode = USBTMD5R.modeFromBytes(event)
    // Bytes that are not a mode are still emitted as a mode event, but the device is left
    // unchanged.
    if (mode is USBTMD5R.Mode.NotAMode) {
      emit(Result.ModeEvent(mode))
      return@flow
    }
    d.applyFirmwareVersion(USBTMD5R.versionString(mode.versionBytes))
    // The device is updated only after its firmware version is applied, so the update carries the
    // new version.
    updateDevice(d as ICompatibleDevice<TMD5RCompatibleUsbDevice>)
    emit(Result.ModeEvent(mode))
  }

  override fun jobName(): String = "TMD5R: Read event"
}
