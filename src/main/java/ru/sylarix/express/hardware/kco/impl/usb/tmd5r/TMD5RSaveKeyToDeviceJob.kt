package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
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
import ru.sylarix.keys.Key

/**
 * Saves the key the TMD-5R writes into its memory. Only a simple key in write mode can be
 * saved; the user is told the outcome with the given strings.
 */
class TMD5RSaveKeyToDeviceJob(
    private val uiStrings: UIStrings?,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RSaveKeyToDeviceJob.Result>(type, priority, uuid, stateProcessors) {

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    data class UIStrings(
        val strWrongMode: String?,
        val strWrongKey: String?,
        val strDeviceUnexpectedAnswer: String?,
        val strAllOk: String?
    )

    override fun jobName(): String = "TMD5R: save current key to mem"

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.BUSY))
        notifyUIStarted()

        val mode = requireTMD5R().mode
        if (mode !is USBTMD5R.Mode.Write) {
            uiStrings?.strWrongMode?.let { notify(it) }
            emit(Result(false))
            return@flow
        }
        // Long keys are not kept in the device's memory.
        if (mode.keyType == Key.TM2004.deviceId || mode.keyType == Key.DS1996.deviceId) {
            uiStrings?.strWrongKey?.let { notify(it) }
            emit(Result(false))
            return@flow
        }

        val answerAwaiter = prepareForEvent { waitForAnyNotification() }
        writeUsb(USBTMD5R.SAVE_CURRENT_KEY_TO_DEVICE_REQ)
        if (answerAwaiter.await().startsWith(USBTMD5R.RES_ALL_OK)) {
            uiStrings?.strAllOk?.let { notify(it) }
            emit(Result(true))
        } else {
            uiStrings?.strDeviceUnexpectedAnswer?.let { notify(it) }
            emit(Result(false))
        }
    }

    private suspend fun notify(message: String) = withContext(Dispatchers.Main) {
        notificator.notifyUser(message)
    }
}
