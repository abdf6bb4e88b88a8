/*
 * Sets a TMD5 USB device's mode, tells the user whether the device accepted it, then reads the
 * device state back and stores the reported mode and firmware version on the device record. Each
 * request/response pair registers a response waiter through prepareForEvent before writing, then
 * awaits it. A rejected or failed mode write emits Result(false) and stops before the state read.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.REQ_DEVICE_STATE
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.RES_ALL_OK
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.modeFromBytes
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.modeRequest
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Companion.versionString
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol.Mode
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.log.ILogger

/**
 * mode and finalization are only passed to modeRequest to build the request bytes.
 */
class TMD5RWriteConfJob(
    val mode: Byte,
    val finalization: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<TMD5RWriteConfJob.Result>> = LinkedList()
) : TMD5ProtoJobFlowProvider<TMD5RWriteConfJob.Result>(type, priority, uuid, stateProcessors) {

    @Inject
    lateinit var l: ILogger

    @field:[Inject Named("Notificator")]
    lateinit var notificator: IUserNotificator<String>

    /**
     * Both strings resolve lazily, on first report, after injection has run.
     */
    private val strOk by lazy { getStr(R.string.tmd5r_write_params_applied) }
    private val strFail by lazy { getStr(R.string.tmd5r_write_params_error) }

    init {
        // Injection runs in init, so l and notificator are set before provideFlow can use them.
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        // Switches the dialog to UPLOAD only when a dialog value exists; otherwise nothing
        // changes.
        dialogLiveData().value?.let { dialogLiveData().set(it.copy(JobDialogLiveData.Type.UPLOAD)) }
        notifyUIStarted()
        val request = modeRequest(mode, finalization)
        try {
            // The waiter exists before write, so a reply that arrives immediately is still caught.
            val resp = prepareForEvent { waitResponse() }
            write(request)
            resp.await()

            // Only the prefix is checked, so trailing bytes after RES_ALL_OK still count as
            // success.
            if (resp.await().startsWith(RES_ALL_OK)) report(strOk)
            else run {
                report(strFail)
                emit(Result(false))
                return@flow
            }
        } catch (t: Throwable) {
            // Any throwable from building, writing or awaiting ends the flow with Result(false)
            // after logging and notifying.
            l
                .newInstance()
                .apply { setTag("USBTMD5R") }
                .e("Failed to set write settings", t)
            report(strFail)
            emit(Result(false))
            return@flow
        }

        val device = requireTMD5ProtoDevice()

        val resp = prepareForEvent { waitResponse() }
        write(REQ_DEVICE_STATE)
        // This local mode is the device's reported mode and shadows the constructor's mode.
        val mode = modeFromBytes(resp.await())
        device.applyMode(mode)

        // A NotAMode reply skips the firmware version but still updates the device and emits
        // Result(true).
        if (mode !is Mode.NotAMode) {
            device.applyFirmwareVersion(versionString(mode.versionBytes))
            updateDevice(device)
            emit(Result(true))
        } else run {
            updateDevice(device)
            emit(Result(true))
        }

    }

    /**
     * notifyUser always runs on the Main dispatcher, whichever context the flow is collected in.
     */
    private suspend fun report(str: String) = withContext(Dispatchers.Main) { notificator.notifyUser(str) }

    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK
}
