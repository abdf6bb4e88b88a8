/*
 * Reads a TM2004 key dump from a TMD5-protocol device as a flow job. The first event packet
 * supplies the 8-byte code and the first 32-byte chunk. Four next-chunk requests are then sent one
 * at a time, and each reply is awaited before the next is written, while the inner UI helper
 * pushes progress into the shared dialog state. The assembled dump is published on the main thread
 * as the last received key and handed to the key diff facade, and the flow emits a Result carrying
 * the model.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

class TMD5ProtoReadTM2004Job(
    private val firstPacketEvent: ByteArray,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList<JobFlowProvider.StateProcessor<Result>>()
) : TMD5ProtoJobFlowProvider<TMD5ProtoReadTM2004Job.Result>(type, priority, uuid, stateProcessors) {
    @Inject
    lateinit var deviceSpinnerLiveData: MainDeviceLiveData

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    private val strJobName: String by lazy {
        getStr(R.string.tmd5r_read_tm2004_title)
    }
    private val strMessage: String by lazy {
        getStr(R.string.tmd5r_read_tm2004_message)
    }
    private val strErrTitle: String by lazy {
        getStr(R.string.tmd5r_read_tm2004_error_title)
    }
    private val strUnexpectedResponse: String by lazy {
        getStr(R.string.tmd5r_read_tm2004_error_unexpected_answer)
    }

    /**
     * Injection must run before the logger is tagged, since l is a lateinit field that inject
     * fills.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this::class.java.simpleName)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.DOWNLOAD))

        notifyUIStarted()

        // A packet that is not a TM2004 read event, or whose byte 11 is nonzero, ends the job with
        // a failed Result before any dialog is shown.
        if (!firstPacketEvent.startsWith(TMD5Protocol.TM2004_READ_EVENT)) {
            emit(Result(false))
            return@flow
        }
        if (firstPacketEvent[11] != 0.toByte()) {
            emit(Result(false))
            return@flow
        }

        showDialog()

        val ui = UI(strJobName).apply { update() }
        // The first chunk lands at offset 0 of the dump buffer; code is bytes 2 to 9 of the event,
        // and each chunk is the 32 bytes from 12 to 43.
        val tagCode = ByteArray(requireNotNull(Key.TM2004.dumpLength))
        val code = firstPacketEvent.copyOfRange(2, 10)
        tagCode.put(firstPacketEvent.copyOfRange(12, 44))
        for (i in 0..3) {
            ui.apply {
                overallProgress = 4
                progress = i + 1
                step = MessageFormat.format(strMessage)
                update()
            }
            // The waiter is set up before the request is written and awaited after it; it waits up
            // to 60 000 ms for an event starting with the read-event prefix.
            val deferred = prepareForEvent {
                waitStartingWithResponse(TMD5Protocol.TM2004_READ_EVENT, 60_000)
            }
            write(TMD5Protocol.TM2004_READ_REQ_NEXT)
            val eventMessage = deferred.await()
            // Byte 11 is the chunk index. Zero is ignored, so on i = 0 nothing is stored; for i
            // from 1 to 3 a matching index writes the chunk at i * 32, e.g. i = 2 fills bytes 64
            // to 95. Any other index aborts with an endpoint error.
            when (eventMessage[11]) {
                0.toByte() -> Unit
                i.toByte() -> tagCode.put(eventMessage.copyOfRange(12, 44), i * 32)
                else -> throw JobFlowProvider.EndpointThrowable(strErrTitle, strUnexpectedResponse)
            }
        }

        val keysModel = KeysModel().apply {
            keyType = Key.TM2004.sqlId
            this.code = code
            // A copy is stored, so later writes to tagCode don't reach the model.
            dump = tagCode.copyOf()
        }
        // Live data and the facade are touched on the main dispatcher; lastReceivedKey gets a
        // clone, while the facade gets the model that is also emitted.
        withContext(Dispatchers.Main) {
            lastReceivedKey.value = HWKey.Generic(keysModel.clone())
            keyDiffFacade.addKeyFromDevice(keysModel, requireTMD5ProtoDevice().name)
        }
        deviceSpinnerLiveData.navigateDuplicator(device)
        emit(Result(true, keysModel))
    }

    /**
     * Holds the dialog text and progress; update copies them into the job's dialog state.
     */
    private inner class UI(
        var step: String,
        var warning: String? = null,
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        fun update() {
            // A warning, when set, goes on a second line after the step text.
            val text = if (warning == null) step else "$step\r\n$warning"
            val title = MessageFormat.format(strJobName)
            this@TMD5ProtoReadTM2004Job.update(
                dialog.copy(jobName = title, operationName = text, progress = progress, overallProgress = overallProgress)
            )
        }
    }

    override fun jobName(): String = "Receiving TM2004 dump..."

    /**
     * keysModel is null on every failed result.
     */
    data class Result(
        override val allOk: Boolean,
        val keysModel: KeysModel? = null
    ) : JobFlowProvider.Result(), JobResult.AllOK
}
