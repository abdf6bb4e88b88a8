package ru.sylarix.express.mvp.device.wizards.online

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleSMKey
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleTMD5S
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.online.SOGetTagInfoJob
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUILiveData

/**
 * The online copy (the wizard of the online copy screen and of the fast menu's online copy cell):
 * DesignateTagType asks the duplicator for the type of the tag brought to it (step 0). The steps
 * after it copy each type through the server, which the app has no request for: the wizard ends
 * there as not available.
 */
class OnlineCopyStates {

    class DesignateTagType(override val liveData: WizardUILiveData) : OnlineProcessingState() {

        @Inject lateinit var contextDep: Context
        @Inject lateinit var jobManager: JobManager
        @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel

        override val context: Context
            get() = contextDep

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
            applyDependencies(contextDep, liveData)
        }

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_smkey_online_fragment_title) }
        override val firstStep: String by lazy { context.getString(R.string.mtso_step1_tag_checking) }

        override suspend fun nextState(): WizardState {
            val device = deviceViewModel.get()
            if (!deviceViewModel.hasConnection() || (device?.isBleTMD5S() != true && device?.isBleSMKey() != true)) {
                return error(context.getString(R.string.mtso_requires_device_connection))
            }
            val outcome = OnlineSteps.runJob(jobManager, SOGetTagInfoJob()) { showStep(it.step) }
            failureOf(outcome)?.let { return it }
            return when (val result = outcome.lastResult) {
                is SOGetTagInfoJob.IntermediateResult.FatalError -> error(result.msg)
                is SOGetTagInfoJob.IntermediateResult.TagInfoReceived -> error(context.getString(R.string.smkon_function_unavailable))
                else -> unexpected(result)
            }
        }
    }
}
