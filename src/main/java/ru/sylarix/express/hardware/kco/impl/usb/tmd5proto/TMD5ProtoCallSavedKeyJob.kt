/*
 * Asks a USB device to recall its saved key, tells the user how that went, then reads the device
 * state back into the device object. The response wait is prepared before each write, and the
 * reply is checked by its prefix. A no-saved-key or unexpected reply shows a message and ends the
 * flow without emitting anything. After an all-ok reply the job requests the device state and
 * applies its mode and firmware version; failures in that step are only logged. The single
 * Result(true) is emitted only when the flow reaches its end.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.log.ILogger

class TMD5ProtoCallSavedKeyJob(
    private val uiStrings: UIStrings?,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList<JobFlowProvider.StateProcessor<Result>>()
) :
    TMD5ProtoJobFlowProvider<TMD5ProtoCallSavedKeyJob.Result>(
        type,
        priority,
        uuid,
        stateProcessors
    ) {

    @Inject
    lateinit var l: ILogger

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    /**
     * Injection has to finish here, before the logger field is used on the next line.
     */
    init {
        IkeyExpressApplication.getUIComponent()
            .inject(this)
        l.newInstance()
            .setTag("TMD5ProtoSaveCurrentKeyToDeviceJob")
    }

    data class Result(override val allOk: Boolean) :JobFlowProvider.Result(), JobResult.AllOK

    data class UIStrings(
        val strError: String?,
        val strDeviceUnexpectedAnswer: String?,
        val strAllOk: String?
    )

    override fun jobName(): String {
        return "TMD5Proto: save current key to mem"
    }

    override suspend fun provideFlow() = flow {
        update(dialog.copy(JobDialogLiveData.Type.BUSY))
        notifyUIStarted()

        val device = requireTMD5ProtoDevice()
        val readResponse = prepareForEvent {
            waitResponse() }
        write(TMD5Protocol.CALL_SAVED_KEY_DEVICE_REQ)

        val responseFirst = readResponse.await()
        // The check is a prefix match, so trailing bytes after the all-ok marker are ignored.
        if (!responseFirst.startsWith(TMD5Protocol.RES_ALL_OK)) {
            if(responseFirst.startsWith(TMD5Protocol.NO_SAVED_KEY_RESPONSE)) {
                // A null UIStrings or a null string skips the message, but the flow still returns
                // early.
                uiStrings?.strError?.let {
                    // User notifications are always switched to the Main dispatcher.
                    withContext(Dispatchers.Main) {
                        notificator.notifyUser(it)
                    }
                }
                return@flow
            } else {
                uiStrings?.strDeviceUnexpectedAnswer?.let {
                    withContext(Dispatchers.Main) {
                        notificator.notifyUser(it)
                    }
                }
                return@flow
            }
        } else {
            // This pause comes only after an all-ok reply, before the state request.
            delay(200)
        }

        try {
            // Any throw from the wait, the write or the parsing below is caught, so a failed state
            // read still ends in Result(true).
            val complexWait = prepareForEvent(200) {
                waitResponse(2000)
            }
            write(TMD5Protocol.REQ_DEVICE_STATE)
            val response = complexWait.await()
            val mode = TMD5Protocol.modeFromBytes(response)
            // The mode is applied even when it is NotAMode, but then the version and device update
            // are skipped.
            device.applyMode(mode)
            if (mode !is TMD5Protocol.Mode.NotAMode) {
                val fwVersion = TMD5Protocol.versionString(mode.versionBytes)
                device.applyFirmwareVersion(fwVersion)
                updateDevice(device as ICompatibleDevice<*>)
            }
        } catch (t: Throwable) {
            l.e("Failed to get mode info", t)
        }

        uiStrings?.strAllOk?.let {
            withContext(Dispatchers.Main) {
                notificator.notifyUser(it)
            }
        }
        emit(Result(true))
    }
}
