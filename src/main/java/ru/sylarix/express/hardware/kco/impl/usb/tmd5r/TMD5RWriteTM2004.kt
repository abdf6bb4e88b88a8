/*
 * Writes a stored TM2004 key dump to a key through a TMD5R USB device, as a coroutine flow job.
 * The flow checks the key type, the dump length and the code length, then shows a progress dialog.
 * It asks for the device state and switches modes only when needed, and sets a Write mode on the
 * device view model on the main thread. It then sends the dump in four 32-byte sectors and waits
 * for each reply. Every request sets up its wait with prepareForEvent before writeUsb, so the wait
 * exists before the device can answer.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.REQ_DEVICE_STATE
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.RES_ALL_OK
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.TM2004_REQ_SWITCH_MODE
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.TM2004_WRITE_MODE
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.generateWriteTM2004Request
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Mode
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.keys.Key

class TMD5RWriteTM2004(
        val key: KeysModel,
        type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
        priority: Int = 500,
        uuid: UUID = UUID.randomUUID(),
        stateProcessors : Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RWriteTM2004.Result>(type, priority, uuid, stateProcessors) {

    /**
     * Fills the lateinit fields below by injection, so they are usable from construction onward.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    @Inject lateinit var lastWrittenKey : LastWrittenKey

    @Inject @field:Named("Notificator")
    lateinit var notificator : IUserNotificator<String>

    /**
     * Only success is emitted, with allOk true; every failure leaves the flow as a thrown
     * exception instead.
     */
    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    /**
     * These are lazy, so getStr runs on first use inside the flow, not in the constructor.
     */
    private val strJobName : String by lazy { getStr(R.string.tmd5r_tm2004_write_job_name) }
    private val strErrTitle by lazy { getStr(R.string.tmd5r_tm2004_write_error_title) }
    private val strStep1GoingToWriteMode by lazy { getStr(R.string.tmd5r_tm2004_write_switching_mode) }
    private val strStep2WritingData by lazy { getStr(R.string.tmd5r_tm2004_write_dump) }
    private val strUnexpectedResponse by lazy { getStr(R.string.tmd5r_tm2004_write_error_unexpected_answer) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD))
        notifyUIStarted()

        val key = Key.keyForDatabaseId(key.keyType.toInt())
        if (key !is Key.TM2004) throw IllegalArgumentException("Key ${key.localizedName(dependencies.context)} not supported by this task!")

        // A null dump yields a null size, so it fails this check too.
        if (this@TMD5RWriteTM2004.key.dump?.size != Key.TM2004.dumpLength) {
            throw IllegalArgumentException("Wrong dump size: ${this@TMD5RWriteTM2004.key.dump?.size}!")
        }

        val code = this@TMD5RWriteTM2004.key.code
        if (code == null || code.size != Key.TM2004.codeLength) {
            throw IllegalArgumentException("Key ${key.localizedName(dependencies.context)} not supported by this task!")
        }

        showDialog()

        update(dialog.copy(jobName = strJobName))

        val ui = UI(strJobName)
        ui.update()

        ui.overallProgress = null
        ui.progress = null
        ui.step = strStep1GoingToWriteMode
        ui.update()

        // Any reply counts here, because the only question is whether it starts with the
        // write-mode prefix.
        val deviceStateDeferred = prepareForEvent {
            waitForAnyNotification()
        }
        writeUsb(REQ_DEVICE_STATE)
        val deviceStateResponse = deviceStateDeferred.await()

        // Only a reply that does not already start with TM2004_WRITE_MODE leads to a switch
        // request, which must be answered with RES_ALL_OK.
        if (deviceStateResponse.startsWith(TM2004_WRITE_MODE)) {
            // resolver is already in writing mode
        }
        else {
            val switchModeDeferred = prepareForEvent {
                waitForStartsWithNotification(RES_ALL_OK)
            }
            writeUsb(TM2004_REQ_SWITCH_MODE)
            switchModeDeferred.await()
        }

        // The version bytes from the current mode carry over into the new Write mode.
        val versionBytes = requireTMD5R().mode.versionBytes
        // The view model update is done on Dispatchers.Main, while the USB steps stay on the
        // flow's own context.
        withContext(Dispatchers.Main) {
            dependencies.deviceViewModel.update(
                    requireTMD5R().applyMode(Mode.Write(versionBytes,
                            Key.TM2004.deviceId,
                            byteArrayOf(61, 0, 0, 0, 0, 0, 0, 1),
                            finalization = false,
                            mode = 0x31)))
        }

        ui.overallProgress = 4
        ui.progress = 0
        ui.step = strStep2WritingData
        ui.update()

        // Sector n covers dump bytes n*32 until n*32+32. For example, sector 2 sends bytes 64
        // until 96, along with the sector number and the key code.
        for (sectorNumber in 0 until 4) {
            val sectorFrom = sectorNumber * 32
            val sectorTo = sectorFrom + 32
            val sectorBytes = this@TMD5RWriteTM2004.key.dump.copyOfRange(sectorFrom, sectorTo)
            val writeRequest = generateWriteTM2004Request(sectorBytes, sectorNumber, this@TMD5RWriteTM2004.key.code)

            // This wait is given 60000L, unlike the state query above, which uses the default.
            val responseDeferred = prepareForEvent {
                waitForAnyNotification(60000L)
            }
            writeUsb(writeRequest)
            val response = responseDeferred.await()

            // Any reply that does not start with RES_ALL_OK stops the job with the error title and
            // the unexpected-answer text.
            if (!response.startsWith(RES_ALL_OK)) throw JobFlowProvider.EndpointThrowable(strErrTitle, strUnexpectedResponse)

            // Progress runs from 1 to 4 against an overall total of 4, one step per finished
            // sector.
            ui.overallProgress = 4
            ui.progress = sectorNumber + 1
            ui.step = strStep2WritingData
            ui.update()
        }

        // The submit comes only after all four sectors were confirmed.
        lastWrittenKey.submit(0)

        emit(Result(allOk = true))
    }

    override fun jobName(): String = "Writing TM2004"

    private inner class UI(
            var step : String,
            var warning : String? = null,
            var progress : Int? = null,
            var overallProgress : Int? = null
    ) {
        /**
         * When a warning is set, it is put on a new line after the step text, and both go in
         * operationName.
         */
        fun update() {
            val strMultipleStates = if (warning == null) step else "$step\r\n$warning"
            update(dialog.copy(
                    jobName = strJobName,
                    operationName = strMultipleStates,
                    progress = progress,
                    overallProgress = overallProgress
            ))
        }
    }
}
