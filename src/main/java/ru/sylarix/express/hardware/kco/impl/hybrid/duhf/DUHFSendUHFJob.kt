/*
 * Uploads a UHF key's dump to the device as a job that produces a flow. It checks the key,
 * converts it to the device's dump format, and sends it while reporting progress to a dialog.
 * Afterwards it marks the device as not reading and emits a single successful result. Checks that
 * fail throw IllegalArgumentException before anything is sent. The inner UI class holds the
 * dialog's step text and progress values and pushes them out on each update call.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.duhf.UHFWrapper
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

class DUHFSendUHFJob(
    private val key: KeysModel,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<DUHFSendUHFJob.Result>> = LinkedList()
) : DUHFJobProvider<DUHFSendUHFJob.Result>(
    type,
    priority,
    uuid,
    stateProcessors
) {

    override fun jobName() = "Writing UHF."

    /**
     * The checks run after notifyUIStarted and showDialog, so a rejected key throws inside the
     * flow after the UI has been told the job started.
     */
    override suspend fun provideFlow(): Flow<DUHFSendUHFJob.Result> = flow {
        val coroutineScope = CoroutineScope(coroutineContext)

        notifyUIStarted()

        showDialog()//update state

        // The type is checked first, so a non-UHF key fails with the UHF-only message even if its
        // dump is also missing.
        if (key.keyType == null || key.keyType != Key.UHF.sqlId) throw IllegalArgumentException(strUHFOnlySupported)
        if (key.dump == null) throw IllegalArgumentException(strKeyDumpNotSet)
        // The dump length must equal Key.UHF.dumpLength exactly, and the actual size is formatted
        // into the error text.
        if (key.dump!!.size != Key.UHF.dumpLength) throw IllegalArgumentException(
            MessageFormat.format(
                strIllegalDumpSize,
                key.dump!!.size
            )
        )

        val ui = UI(strUploadingDeviceDumpDummy)
        // The first update shows the step with null progress, and the second shows both progress
        // values at 0.
        ui.update()
        ui.overallProgress = 0
        ui.progress = 0
        ui.step = strUploadingDeviceDumpDummy
        ui.update()

        val dump = with(UHFWrapper) { key.toUHF().toDeviceDump() }
        // The callback maps the protocol's all value to overallProgress and its new value to
        // progress, then refreshes the dialog.
        protocol.sendUHFDump(this@DUHFSendUHFJob, { new, all ->
            ui.overallProgress = all
            ui.progress = new
            ui.step = strUploadingDeviceDumpDummy
            ui.update()
        }, dump)

        // The reading flag is cleared only after sendUHFDump returns, so an exception there skips
        // this step.
        updateDevice(requireDevice().applyIsReading(false))

        // The emitted result is always true, because failures surface as exceptions.
        Result(true).also { emit(it) }
    }

    private val strJobName by lazy { getStr(R.string.duhf_send_job_title) }

    private val strUploadingDeviceDumpDummy by lazy { getStr(R.string.duhf_send_job_loading_message) }
    private val strUHFOnlySupported by lazy { getStr(R.string.duhf_send_job_only_uhf_supported) }
    private val strKeyDumpNotSet by lazy { getStr(R.string.duhf_send_job_key_dump_not_set) }
    private val strIllegalDumpSize by lazy { getStr(R.string.duhf_send_job_key_dump_wrong_size) }


    class Result(override val allOk: Boolean) : JobResult.AllOK, JobFlowProvider.Result()


    private inner class UI(
        var step: String,
        var warning: String? = null,
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        /**
         * The current dialog is copied so that its other fields are kept, and a warning, if
         * present, is added after the step following CRLF.
         */
        fun update() {
            update(
                dialog.copy(
                    jobName = strJobName,
                    operationName = if (warning == null) step else "${step}\r\n$warning",
                    progress = progress,
                    overallProgress = overallProgress
                )
            )
        }
    }

}
