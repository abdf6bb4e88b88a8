/*
 * Writes TM01 settings to a TMD5R device over USB and checks that the device really took them. The
 * flow marks the dialog busy, sends the settings and waits up to 2 s for an all-OK reply. It then
 * asks for TM01 settings mode and reads the device state back. That state is applied to the device
 * object, and each of the three requested values is compared against it. Any mismatch ends the job
 * with an error; otherwise it emits a successful Result and may notify the user.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R

/**
 * Apply TM01 settings / ТМ01-6. Применить настройки ТМ01-6.
 *
 * @param currentLevel Target current level. Целевой уровень тока.
 * @param periodDuration Target period duration. Целевая продолжительность работы.
 * @param finalization Target finalization bit. Целевой флаг финализации.
 * @param notifySuccess Message to notify user after done. Сообщение, которое нужно вывести после успешного выполнения.
 */
class TMD5RSetTM01SettingsJob(
    private val currentLevel: Int,
    private val periodDuration: Int,
    private val finalization: Boolean,
    private val notifySuccess: String? = null,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RSetTM01SettingsJob.Result>(
    type, priority, uuid, stateProcessors
) {
    /**
     * Only one Result is ever emitted, with allOk set to true; failures surface as thrown
     * EndpointThrowable instead.
     */
    data class Result(
        override val allOk: Boolean
    ) : JobFlowProvider.Result(), JobResult.AllOK

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    /**
     * The notificator field is filled in here, so it must not be read before construction
     * finishes.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    /**
     * These strings are resolved lazily, so resources are read only when a check actually fails.
     */
    private val strSettingsErrorTitle by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_title) }
    private val strSettingsErrorMessage by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_message2) }
    private val strSettingsErrorMessage2 by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_message3) }

    override suspend fun provideFlow() = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.BUSY))
        notifyUIStarted()
        val device = requireTMD5R()

        // Write settings

        val settingsWritten = prepareForEvent { waitForStartsWithNotification(USBTMD5R.RES_ALL_OK, 2000L) }
        // The wait for the all-OK reply is set up before this write and awaited after it, so the
        // reply to this request is the one caught.
        writeUsb(USBTMD5R.generateWriteTM01SettingsRequest(currentLevel, periodDuration, finalization))
        settingsWritten.await()

        // If settings are ok, attempt to enter required mode.
        // Если настройки ок, попробовать войти в требуемый режим.

        writeUsb(USBTMD5R.TM01_SETTINGS_REQ)
        delay(500L)
        // Any notification within 3 s counts as the state reply. It is armed before the state
        // request is sent.
        val deviceState = prepareForEvent { waitForAnyNotification(3000L) }
        writeUsb(USBTMD5R.REQ_DEVICE_STATE)
        // The decoded mode is stored on the device before it is checked, so a wrong mode is still
        // recorded.
        deviceState.await().also { buffer ->
            val mode = USBTMD5R.modeFromBytes(buffer)
            device.applyMode(mode)
            updateDevice(device)

            // Check result / Проверить результат

            if(mode is USBTMD5R.Mode.SettingsTM01t6) {
                val lv = mode.currentLevel.toInt() == currentLevel
                val pd = mode.periodDuration.toInt() == periodDuration
                val fi = mode.finalization == finalization
                // All three values must match. For example, sending level 12 while the device
                // reports 10 makes lv false and throws the second error message.
                if(!lv || !pd || !fi)
                    throw JobFlowProvider.EndpointThrowable(strSettingsErrorTitle, strSettingsErrorMessage2)
            } else {
                // The device answered but did not enter TM01 settings mode.
                throw JobFlowProvider.EndpointThrowable(strSettingsErrorTitle, strSettingsErrorMessage)
            }

            emit(Result(true))
            // The success message, if given, is shown on the main dispatcher after the result has
            // been emitted.
            notifySuccess?.let { message ->
                withContext(Dispatchers.Main) { notificator.notifyUser(message) }
            }
        }
    }

    override fun jobName() = "TMD5R: apply TM01 settings"
}
