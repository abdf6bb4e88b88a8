/*
 * Sends a mode change to a TMD5R device over USB and reports the outcome to the user. provideFlow
 * marks the job dialog as an upload, writes the request built from mode and finalization, and
 * checks whether the reply starts with the all-OK marker. On a bad reply or any thrown error it
 * shows the failure text and emits Result(false). Otherwise it re-reads device state, applies the
 * parsed mode and firmware version, and emits Result(true).
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.utils.log.ILogger

class TMD5RWriteConfJob(
    val mode: Byte,
    val finalization: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RWriteConfJob.Result>(
    type,
    priority,
    uuid,
    stateProcessors
) {

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    @Inject
    lateinit var l: ILogger

    private val strOk by lazy { getStr(R.string.tmd5r_write_params_applied) }
    private val strFail by lazy { getStr(R.string.tmd5r_write_params_error) }

    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    /**
     * Injection runs at construction, so notificator and l are set before provideFlow or report
     * use them.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override suspend fun provideFlow() = flow {
        // The dialog type is switched only when a dialog value is already present.
        dialogLiveData().value?.let {
            dialogLiveData().set(it.copy(type = JobDialogLiveData.Type.UPLOAD))
        }

        notifyUIStarted()

        val request = USBTMD5R.modeRequest(mode, finalization)

        try {
            // The wait is prepared before the request is written, and its reply is awaited only
            // after writeUsb.
            val res = prepareForEvent {
                waitForAnyNotification()
            }
            writeUsb(request)

            res.await()

            if(with(PrimitiveExtensions) { res.await().startsWith(USBTMD5R.RES_ALL_OK) }) {
                report(strOk)
            } else {
                report(strFail)

                emit(Result(false))
                return@flow
            }
        } catch (e: Throwable) {
            val logger = l.newInstance()
            logger.setTag("USBTMD5R")
            logger.e("Failed to set write settings", e)
            report(strFail)

            emit(Result(false))
            return@flow
        }

        // From here on the code is outside the try block, so its exceptions are not reported to
        // the user.
        val tmd5r = requireTMD5R()

        // Re-read the device state so the applied mode and firmware version are refreshed
        val mode = prepareForEvent { waitForAnyNotification() }
            .apply {
                writeUsb(USBTMD5R.REQ_DEVICE_STATE)
            }
            .await()
            .let(USBTMD5R::modeFromBytes)

        tmd5r.applyMode(mode)

        // The mode is applied even when the reply does not parse, but a firmware version is set
        // only for a real mode.
        if (mode !is USBTMD5R.Mode.NotAMode)
            tmd5r.applyFirmwareVersion(with(USBTMD5R) { versionString(mode.versionBytes) })

        updateDevice(tmd5r)

        emit(Result(true))
    }

    /**
     * The notificator is always called on the Main dispatcher, whatever context the flow runs in.
     */
    private suspend fun report(str: String) = withContext(Dispatchers.Main) {
        notificator.notifyUser(str)
    }
}
