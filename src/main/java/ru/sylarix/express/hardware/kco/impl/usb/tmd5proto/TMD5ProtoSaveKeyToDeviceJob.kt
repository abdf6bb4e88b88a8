/*
 * Runs a job that asks a TMD5-protocol USB device to save its current key and reports the outcome
 * as one emitted Result. provideFlow marks the dialog busy, requires the device to be in write
 * mode with an accepted key type, then sends the save request and checks the reply. Every outcome
 * first shows an optional message through the injected notificator on the main dispatcher, then
 * emits true or false.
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
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.keys.Key

class TMD5ProtoSaveKeyToDeviceJob(
    private val uiStrings: UIStrings?,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5ProtoJobFlowProvider<TMD5ProtoSaveKeyToDeviceJob.Result>(type, priority, uuid, stateProcessors) {

    init {
        // Injection runs at construction so the lateinit notificator is set before provideFlow
        // reads it.
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.BUSY))
        this@TMD5ProtoSaveKeyToDeviceJob.notifyUIStarted()

        val deviceMode = requireTMD5ProtoDevice().mode
        // Failing this check ends the flow with false; passing it smart-casts deviceMode so
        // keyType is readable below.
        if (deviceMode !is TMD5Protocol.Mode.Write) {
            uiStrings?.strWrongMode?.let { strWrongMode ->
                withContext(Dispatchers.Main) {
                    notificator.notifyUser(strWrongMode)
                }
            }
            emit(Result(false))
            return@flow
        }

        // Write mode holding a TM2004 or DS1996 key type is refused without sending anything.
        if (deviceMode.keyType == Key.TM2004.deviceId || deviceMode.keyType == Key.DS1996.deviceId) {
            uiStrings?.strWrongKey?.let { strWrongKey ->
                withContext(Dispatchers.Main) {
                    notificator.notifyUser(strWrongKey)
                }
            }
            emit(Result(false))
            return@flow
        }

        // The response wait is set up before the request is written, so a reply that comes right
        // after write can still be awaited.
        val futureResponse = prepareForEvent {
            waitResponse()
        }
        write(TMD5Protocol.SAVE_CURRENT_KEY_TO_DEVICE_REQ)
        val response = futureResponse.await()
        // Only the reply's prefix is compared with RES_ALL_OK; any bytes after it are ignored.
        if (with(PrimitiveExtensions) { response.startsWith(TMD5Protocol.RES_ALL_OK) }) {
            uiStrings?.strAllOk?.let { strAllOk ->
                withContext(Dispatchers.Main) {
                    notificator.notifyUser(strAllOk)
                }
            }
            emit(Result(true))
        } else {
            // Invalid response
            uiStrings?.strDeviceUnexpectedAnswer?.let { strDeviceUnexpectedAnswer ->
                withContext(Dispatchers.Main) {
                    notificator.notifyUser(strDeviceUnexpectedAnswer)
                }
            }
            emit(Result(false))
        }
    }

    override fun jobName(): String = "TMD5Proto: call saved key"

    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    /**
     * A null UIStrings or a null string skips that message, but the Result is still emitted.
     */
    data class UIStrings(
        val strWrongMode: String?,
        val strWrongKey: String?,
        val strDeviceUnexpectedAnswer: String?,
        val strAllOk: String?
    )
}
