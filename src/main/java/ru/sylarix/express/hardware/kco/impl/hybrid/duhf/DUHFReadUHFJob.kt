/*
 * Runs a device job that receives a UHF dump and exposes the outcome as a Flow of Result. It
 * switches the dialog to download mode and rejects a non-null first packet that is not big-data.
 * It then streams progress through the inner UI helper while the protocol loads the dump. A loaded
 * dump becomes a KeysModel, is handed to the key state on the main thread, and is emitted.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.duhf.DUHFProtocol
import ru.sylarix.express.hardware.device.protocol.duhf.UHFWrapper
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade

class DUHFReadUHFJob(
    private val firstPacketEvent: ByteArray?,
    private val notifyIfNoDump: Boolean = true,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : DUHFJobProvider<DUHFReadUHFJob.Result>(type, priority, uuid, stateProcessors) {

    @Inject
    lateinit var deviceSpinnerLiveData: MainDeviceLiveData

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    @Inject
    @Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    /**
     * Resolved lazily, on first use, from string resources.
     */
    private val strJobName by lazy { getStr(R.string.duhf_read_job_title) }
    internal val strReceivingData by lazy { getStr(R.string.duhf_read_job_desc) }
    private val strInternalErrorNotBigDataFirstPacket by lazy { getStr(R.string.duhf_read_job_not_big_data) }
    private val strNoDump by lazy { getStr(R.string.duhf_read_job_str_no_dump) }

    /**
     * Fixed text; the dialog title uses strJobName instead.
     */
    override fun jobName(): String {
        return "Loading UHF."
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        CoroutineScope(coroutineContext).run {
            update(
                dialog.copy(
                    type = JobDialogLiveData.Type.DOWNLOAD
                )
            )
            notifyUIStarted()
            showDialog()
            // A null first packet skips validation; a non-null one that fails the big-data check
            // throws before any loading starts.
            if (firstPacketEvent != null) {
                if (!DUHFProtocol.isBigDataUHFFirstPacket(firstPacketEvent)) {
                    throw IllegalArgumentException(strInternalErrorNotBigDataFirstPacket)
                }
            }
            // The first update shows only the step; progress is then set to 0 and redrawn so both
            // bars start at zero.
            val ui = UI(strReceivingData, null, null, null)
            ui.update()
            ui.overallProgress = 0
            ui.progress = 0
            ui.step = strReceivingData
            ui.update()
            // Each tick overwrites both progress values and redraws the dialog.
            val dump = protocol.loadUHFDump(
                this@DUHFReadUHFJob,
                onTick = { progress, overallProgress ->
                    ui.overallProgress = overallProgress
                    ui.progress = progress
                    ui.step = strReceivingData
                    ui.update()
                },
                firstPacket = firstPacketEvent
            )
            // A missing dump still emits Result(true), with keysModel left null; the user is told
            // only when notifyIfNoDump is set.
            if (dump == null) {
                if (notifyIfNoDump) {
                    notificator.notifyUser(strNoDump)
                }
                emit(Result(true))
            } else {
                val keysModel = with(UHFWrapper) { dump.fromDeviceDump().toKeysModel() }
                // Both key-state updates run on Main; lastReceivedKey gets keysModel.clone(),
                // while the facade and the Result receive keysModel itself.
                withContext(Dispatchers.Main) {
                    lastReceivedKey.value = HWKey.Generic(keysModel.clone())
                    keyDiffFacade.addKeyFromDevice(keysModel, requireDevice().name)
                }
                // Called after the Main block has finished, in the flow's own context.
                deviceSpinnerLiveData.navigateDuplicator(device)
                emit(Result(true, keysModel))
            }
        }
    }

    /**
     * Every emit in this job sets allOk to true; failures surface as thrown exceptions instead.
     */
    data class Result(
        override val allOk: Boolean,
        val keysModel: KeysModel? = null
    ) : JobFlowProvider.Result(), JobResult.AllOK

    /**
     * Holds the current dialog fields between updates; update() pushes a dialog copy, and a
     * warning is appended on a new line, e.g. step "A" and warning "B" give "A\r\nB".
     */
    private inner class UI(
        var step: String,
        var warning: String? = null,
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        fun update() {
            this@DUHFReadUHFJob.update(
                dialog.copy(
                    jobName = strJobName,
                    operationName = if (warning == null) step else "$step\r\n$warning",
                    overallProgress = overallProgress,
                    progress = progress
                )
            )
        }
    }

    /**
     * Fills the lateinit fields at construction, so they are set before provideFlow uses them.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }
}
