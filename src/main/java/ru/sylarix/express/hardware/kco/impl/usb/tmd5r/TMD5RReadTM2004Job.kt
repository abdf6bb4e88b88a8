/*
 * Reads a TM2004 key dump from a TMD-5R device over USB, starting from an already received first
 * read-event packet. provideFlow checks that packet, shows a progress dialog, then runs four
 * rounds that each arm a wait for the next read event before sending the next-block request. Each
 * accepted 32-byte block is copied into a buffer sized by the key type's dump length. The key code
 * and dump then become a KeysModel, which is published and added on the main dispatcher before a
 * successful Result is emitted; a rejected first packet ends the flow with a failed Result before
 * any dialog appears.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

/**
 * firstPacketEvent must start with the read-event prefix and hold zero at byte 11, or the flow
 * fails at once.
 */
class TMD5RReadTM2004Job(
    private val firstPacketEvent: ByteArray,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList(),
) : TMD5RJobFlowProvider<TMD5RReadTM2004Job.Result>(type, priority, uuid, stateProcessors) {

    /**
     * Injection must come before l.tag is set, since l is a lateinit filled only by inject.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.tag = javaClass.simpleName
    }

    @Inject
    lateinit var deviceSpinnerLiveData: MainDeviceLiveData

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    /**
     * Lazy, so each string resource is read on first use rather than during construction.
     */
    private val strJobName by lazy { getStr(R.string.tmd5r_read_tm2004_title) }
    private val strMessage by lazy { getStr(R.string.tmd5r_read_tm2004_message) }
    private val strErrTitle by lazy { getStr(R.string.tmd5r_read_tm2004_error_title) }
    private val strUnexpectedResponse by lazy { getStr(R.string.tmd5r_read_tm2004_error_unexpected_answer) }


    /**
     * A failed Result carries no model; only the successful end of provideFlow attaches keysModel.
     */
    data class Result(
        override val allOk: Boolean,
        val keysModel: KeysModel? = null,
    ) : JobFlowProvider.Result(), JobResult.AllOK

    /**
     * Mutable dialog state; each update rebuilds the dialog from the current one, so fields left
     * unchanged persist.
     */
    private inner class UI(
        var step: String,
        var warning: String? = null,
        var progress: Int? = null,
        var overallProgress: Int? = null,
    ) {
        fun update() {
            // A warning, when present, goes on a new line under the step text.
            val message = if (warning == null) step else ("$step\r\n$warning")
            update(dialog.copy(
                jobName = strJobName.let(MessageFormat::format),
                operationName = message,
                progress = progress,
                overallProgress = overallProgress,
            ))
        }
    }

    override fun jobName(): String = "Receiving TM2004 dump..."

    override suspend fun provideFlow() = flow<Result> {
        update(dialog.copy(type = JobDialogLiveData.Type.DOWNLOAD))
        notifyUIStarted()
        if (!firstPacketEvent.startsWith(USBTMD5R.TM2004_READ_EVENT)) {
            emit(Result(false))
            return@flow
        }
        if (firstPacketEvent[11] != 0.toByte()) {
            emit(Result(false))
            return@flow
        }
        showDialog()
        val ui = UI(strJobName)
        ui.update()
        // Throws IllegalArgumentException if the TM2004 key type defines no dump length.
        val dumpLen = requireNotNull(Key.TM2004.dumpLength)
        val dump = ByteArray(dumpLen)
        // Bytes 2..10 of the packet carry the key code, bytes 12..44 a 32-byte dump block
        val uid = firstPacketEvent.copyOfRange(2, 10)
        dump.put(firstPacketEvent.copyOfRange(12, 44))
        for (i in 0..3) {
            // Progress reads as round i+1 of 4, for example 3 of 4 on the third pass.
            ui.overallProgress = 4
            ui.progress = i + 1
            ui.step = MessageFormat.format(strMessage)
            ui.update()

            // The wait is armed before the request is written, so a fast reply cannot arrive
            // before anyone is listening; each round waits up to 60000 ms.
            val job = prepareForEvent {
                waitForStartsWithNotification(
                    USBTMD5R.TM2004_READ_EVENT,
                    timeout = 60000,
                )
            }
            writeUsb(USBTMD5R.TM2004_READ_REQ_NEXT)
            val event = job.await()
            // An event with zero at byte 11 is skipped without storing; a nonzero value must equal
            // the round index or the job aborts. The block lands at offset i*32, so round 2 fills
            // bytes 64..95.
            if (event[11] != 0.toByte()) {
                if (event[11] != i.toByte()) {
                    throw JobFlowProvider.EndpointThrowable(strErrTitle, strUnexpectedResponse)
                }
                dump.put(event.copyOfRange(12, 44), i * 32)
            }
        }
        val keysModel = KeysModel().apply {
            keyType = Key.TM2004.sqlId
            code = uid
            this.dump = dump.copyOf()
        }
        // Both updates run on the main dispatcher.
        withContext(Dispatchers.Main) {
            lastReceivedKey.value = HWKey.Generic(keysModel.clone())
            keyDiffFacade.addKeyFromDevice(keysModel, "TMD-5R")
        }
        // Navigation to the duplicator screen happens only when the current device resolves as a
        // USB TMD-5R.
        val isTmd5r = CompatibleDevices.asUsbTMD5R(device) != null
        if (isTmd5r) {
            deviceSpinnerLiveData.navigateTMD5RDuplicator()
        }
        emit(Result(true, keysModel))
    }
}
