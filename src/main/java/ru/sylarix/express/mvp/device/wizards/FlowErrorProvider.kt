package ru.sylarix.express.mvp.device.wizards

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult

/**
 * Turns a job that did not end well into the wizard's error step.
 */
interface FlowErrorProvider {
    fun applyDependencies(context: Context, liveData: WizardUILiveData)

    fun provideErrorStateForEvent(event: JobManager.Event<*>, dialogTitle: String? = null): WizardState
}

class FlowErrorProviderImpl : FlowErrorProvider {

    private lateinit var context: Context
    private lateinit var liveData: WizardUILiveData

    override fun applyDependencies(context: Context, liveData: WizardUILiveData) {
        this.context = context
        this.liveData = liveData
    }

    /**
     * The message tells how the job ended: its error or end point message, cancelled, timed out,
     * another job running; anything else is an unknown error.
     */
    override fun provideErrorStateForEvent(event: JobManager.Event<*>, dialogTitle: String?): WizardState {
        val message = when (val result = event.jobResult) {
            is JobResult.Error<*> -> (result.tr as? ObsoleteDeviceFirmwareException)?.let { obsoleteFirmware(it) }
                ?: result.error ?: result.tr?.message ?: context.getString(R.string.smkon_unknown_error)
            is JobResult.EndPoint<*> -> result.message
            is JobResult.CanceledByUser<*> -> context.getString(R.string.smkon_job_cancelled)
            is JobResult.CanceledByPriority<*> -> context.getString(R.string.smkon_job_cancelled)
            is JobResult.CanceledByTimeout<*> -> context.getString(R.string.cs_connection_timeout)
            is JobResult.OtherJobRunning<*> -> context.getString(R.string.smkon_other_job_running)
            else -> MessageFormat.format(context.getString(R.string.smkon_states_unexpected_state), result?.javaClass?.simpleName)
        }
        return CommonStates.ErrorState(liveData, message, dialogTitle)
    }

    /**
     * The device's firmware is too old for the job: worded as Gen3DuplicatorJobProvider words it.
     */
    private fun obsoleteFirmware(tr: ObsoleteDeviceFirmwareException): String {
        val name = IkeyExpressApplication.getAppComponent().provideCompatibleDeviceViewModel().get()?.name
        return tr.minSupportedVersion?.let {
            MessageFormat.format(context.getString(R.string.device_obsolete_firmware_min_version), name, it)
        } ?: MessageFormat.format(context.getString(R.string.device_obsolete_firmware), name)
    }
}
