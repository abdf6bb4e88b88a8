/*
 * Defines what every device event processor exposes: the shared state objects it was built with
 * and a suspending handler for one raw event.
 */
package ru.sylarix.express.hardware.event

import android.content.Context
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.log.ILogger

interface IDeviceEventProcessor {
    val deviceViewModel: CompatibleDeviceViewModel
    val l: ILogger
    val jobManager: JobManager
    val lastReceivedKey: LastReceivedKey
    val deviceSpinnerLiveData: MainDeviceLiveData
    val lastWrittenKey: LastWrittenKey
    val keyDiffFacade: KeyDiffFacade
    val context: Context

    /**
     * MasterEventProcessor calls this from its single collector, and only with a non-empty payload
     * that passed its error and device checks.
     */
    suspend fun processEvent(event: ByteArray)

}
