/*
 * Writes the TM01 settings (current level, period duration and finalization flag) to a TMD5Proto
 * device, then reads the device state back to check that they were applied. The flow shows a busy
 * dialog and sends the settings write, waiting up to 2 s for an all-OK reply. It then requests the
 * TM01 settings, pauses, and requests the device state. The decoded mode is applied to the device
 * and published, then checked against the requested values. A mismatch throws an
 * EndpointThrowable; success emits Result(true) and can send an optional notification.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol

class TMD5ProtoSetTM01SettingsJob(
    private val currentLevel: Int,
    private val periodDuration: Int,
    private val finalization: Boolean,
    private val notifySuccess: String? = null,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5ProtoJobFlowProvider<TMD5ProtoSetTM01SettingsJob.Result>(type, priority, uuid, stateProcessors) {

    /**
     * Filled by the injection in init, so it is set before the flow can use it.
     */
    @Inject
    @Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    /**
     * Lazy, so these strings are looked up only when a check fails.
     */
    private val strSettingsErrorTitle by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_title) }
    private val strSettingsErrorMessage by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_message2) }
    private val strSettingsErrorMessage2 by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_message3) }

    /**
     * This job only ever emits true; failures are thrown instead.
     */
    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    override fun jobName(): String = "TMD5Proto: apply TM01 settings"

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.BUSY))
        notifyUIStarted()
        val device = requireTMD5ProtoDevice()
        // Параметры режима "TM01"
        val deferred1 = prepareForEvent {
            waitStartingWithResponse(TMD5Protocol.RES_ALL_OK, 2_000)
        }
        write(TMD5Protocol.generateWriteTM01SettingsRequest(currentLevel, periodDuration, finalization))
        deferred1.await()

        // Запрос параметров TM01
        write(TMD5Protocol.TM01_SETTINGS_REQ)
        // Пауза перед запросом состояния устройства
        delay(500)
        // Waits up to 3 s for whatever reply follows the state request.
        val deferred = prepareForEvent {
            waitResponse(3_000)
        }
        write(TMD5Protocol.REQ_DEVICE_STATE)
        val bytes = deferred.await()
        val mode = TMD5Protocol.modeFromBytes(bytes)
        // The device and its published state are updated before validation, so a failing check
        // still records the mode read back.
        device.applyMode(mode)
        updateDevice(device)
        // A wrong mode type gives the first error message, while wrong values give the second.
        if (mode !is TMD5Protocol.Mode.SettingsTM01t6) throw JobFlowProvider.EndpointThrowable(strSettingsErrorTitle, strSettingsErrorMessage)
        else {
            // Device fields are compared as Int, so a requested level of 5 matches a reported 5 of
            // any integer type.
            val curLevel = mode.currentLevel.toInt() == currentLevel
            val period = mode.periodDuration.toInt() == periodDuration
            val finalizationMatches = mode.finalization == finalization
            if (!(curLevel && period && finalizationMatches)) {
                throw JobFlowProvider.EndpointThrowable(strSettingsErrorTitle, strSettingsErrorMessage2)
            }
        }
        emit(Result(true))
        // Runs only after the result is emitted, and switches to the Main dispatcher for the UI
        // notification.
        if (notifySuccess != null) {
            withContext(Dispatchers.Main) {
                notificator.notifyUser(notifySuccess)
            }
        }
    }
}
