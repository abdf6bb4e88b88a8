/*
 * Handles notifications from a DUHF device. A packet recognized as the first packet of a UHF
 * big-data transfer starts a `DUHFReadUHFJob` through `JobManager`. Every other packet is only
 * written to the log.
 */
package ru.sylarix.express.hardware.event

import android.content.Context
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.protocol.duhf.DUHFProtocol
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFReadUHFJob
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger

class DUHFEventProcessor(
  override val deviceViewModel: CompatibleDeviceViewModel,
  override val l: ILogger,
  override val jobManager: JobManager,
  override val lastReceivedKey: LastReceivedKey,
  override val deviceSpinnerLiveData: MainDeviceLiveData,
  override val lastWrittenKey: LastWrittenKey,
  override val keyDiffFacade: KeyDiffFacade,
  override val context: Context,
) : IDeviceEventProcessor {

  override suspend fun processEvent(event: ByteArray) {
    when {
      DUHFProtocol.isBigDataUHFFirstPacket(event) -> {
        // The job is built from this first packet with `false`, and `startJob` is given `tries =
        // 5L`.
        jobManager.startJob(
          DUHFReadUHFJob(event, false),
          tries = 5L,
        )
      }
      else -> {
        // Nothing but the info log sees these packets; no device state or job is touched.
        l.i(
          "Received event from device: ${event.toPrettyString()}",
        )
      }
    }
  }
}
