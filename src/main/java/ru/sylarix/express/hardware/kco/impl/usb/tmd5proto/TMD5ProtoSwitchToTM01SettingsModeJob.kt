/*
 * Switches a TMD5-protocol USB device into TM01 settings mode as a job whose flow emits a single
 * result. The flow shows a busy dialog and reads the device state. If the state is already
 * SettingsTM01t6, it stamps the current time on that mode, applies it and refreshes the device.
 * Otherwise it sends the switch request, re-reads the state, applies whatever mode comes back and
 * fails unless that mode is SettingsTM01t6. On success it emits Result(true).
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
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol

class TMD5ProtoSwitchToTM01SettingsModeJob
@Suppress("unused")
constructor(
    private val successMessage: String? = null,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500, uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5ProtoJobFlowProvider<TMD5ProtoSwitchToTM01SettingsModeJob.Result>(type, priority, uuid, stateProcessors) {

    init {
        // Injection runs at construction, so notificator is set before provideFlow can use it.
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            update(dialog.copy(JobDialogLiveData.Type.BUSY))
            notifyUIStarted()

            with(requireTMD5ProtoDevice()) {
                // The response wait is set up before the state request is written and awaited only
                // after it; the returned bytes are parsed into a Mode.
                var forceSettings = TMD5Protocol.modeFromBytes(prepareForEvent { waitResponse() }.apply {
                    write(TMD5Protocol.REQ_DEVICE_STATE)
                }.await())

                if(forceSettings is TMD5Protocol.Mode.SettingsTM01t6) {
                    forceSettings.forceStamp = System.currentTimeMillis()
                    applyMode(forceSettings)

                    updateDevice(this)
                } else {
                    // Not in TM01 settings mode yet: request the switch and re-read the device state
                    write(TMD5Protocol.TM01_SETTINGS_REQ)
                    delay(500)

                    // The re-read passes 3_000 to waitResponse, whereas the first read uses its
                    // default. The mode is applied and the device updated even when the switch
                    // failed, before the check below throws.
                    forceSettings = TMD5Protocol.modeFromBytes(prepareForEvent { waitResponse(3_000) }.apply {
                        write(TMD5Protocol.REQ_DEVICE_STATE)
                    }.await()).also {
                        applyMode(it)
                    }

                    updateDevice(this)

                    if (forceSettings !is TMD5Protocol.Mode.SettingsTM01t6) {
                        throw JobFlowProvider.EndpointThrowable(
                            strSettingsErrorTitle,
                            strSettingsErrorMessage
                        )
                    }

                    // The optional message is shown only after an actual switch, never when the
                    // device was already in TM01 settings mode.
                    successMessage?.let { m -> withContext(Dispatchers.Main) { notificator.notifyUser(m) } }
                }

                emit(Result(true))
            }
        }
    }

    @Inject
    @Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    // The error strings are looked up only when the failure is thrown.
    private val strSettingsErrorTitle by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_title) }
    private val strSettingsErrorMessage by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_message) }

    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    override val deviceViewModel: CompatibleDeviceViewModel by lazy { dependencies.deviceViewModel }

    override fun jobName(): String = "TMD5Proto: switch to TM01 settings mode"
}
