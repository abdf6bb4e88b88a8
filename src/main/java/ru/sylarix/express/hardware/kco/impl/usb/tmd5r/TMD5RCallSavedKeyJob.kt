package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.log.ILogger

/**
 * Makes the TMD-5R take up the key saved in its memory, then reads its state back. The user is
 * told the outcome with the given strings; a device with no saved key ends the job with none.
 */
class TMD5RCallSavedKeyJob(
    private val uiStrings: UIStrings?,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RCallSavedKeyJob.Result>(type, priority, uuid, stateProcessors) {

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    @Inject
    lateinit var l: ILogger

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    data class UIStrings(
        val strError: String?,
        val strDeviceUnexpectedAnswer: String?,
        val strAllOk: String?
    )

    override fun jobName(): String = "TMD5R: call saved key"

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(JobDialogLiveData.Type.BUSY))
        notifyUIStarted()

        val device = requireTMD5R()
        val answerAwaiter = prepareForEvent { waitForAnyNotification() }
        writeUsb(USBTMD5R.CALL_SAVED_KEY_DEVICE_REQ)
        val answer = answerAwaiter.await()
        if (!answer.startsWith(USBTMD5R.RES_ALL_OK)) {
            val message = if (answer.startsWith(USBTMD5R.NO_SAVED_KEY_RESPONSE)) uiStrings?.strError
            else uiStrings?.strDeviceUnexpectedAnswer
            message?.let { notify(it) }
            return@flow
        }
        // Gives the device time to take up the key before its state is asked.
        delay(200)

        // The key is taken up already, so a state that can't be read is only logged.
        try {
            val stateAwaiter = prepareForEvent(200L) { waitForAnyNotification(2000L) }
            writeUsb(USBTMD5R.REQ_DEVICE_STATE)
            val mode = USBTMD5R.modeFromBytes(stateAwaiter.await())
            device.applyMode(mode)
            if (mode !is USBTMD5R.Mode.NotAMode) {
                device.applyFirmwareVersion(USBTMD5R.versionString(mode.versionBytes))
                updateDevice(device)
            }
        } catch (t: Throwable) {
            l.e("Failed to get mode info", t)
        }

        uiStrings?.strAllOk?.let { notify(it) }
        emit(Result(true))
    }

    private suspend fun notify(message: String) = withContext(Dispatchers.Main) {
        notificator.notifyUser(message)
    }
}
