package ru.sylarix.express.mvp.device.wizards.online.ultralight

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleSMKey
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleTMD5S
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.online.ul.registry.SOUltralightForRegistryZeroStep
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUILiveData
import ru.sylarix.express.mvp.device.wizards.online.OnlineProcessingState
import ru.sylarix.express.mvp.device.wizards.online.OnlineSteps

/**
 * A Vizit Ultralight for the registry: PrepareTag checks the tag (an Ultralight of 16 pages, its
 * pages not locked, its OTP page empty) and takes its id and the device serial. The pages to write
 * come from the server, which the app has no request for: the wizard ends there as not available.
 */
class UltralightForRegistryStates {

    class PrepareTag(override val liveData: WizardUILiveData) : OnlineProcessingState() {

        @Inject lateinit var contextDep: Context
        @Inject lateinit var jobManager: JobManager
        @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel

        override val context: Context
            get() = contextDep

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
            applyDependencies(contextDep, liveData)
        }

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_ulreg_title) }
        override val firstStep: String by lazy { context.getString(R.string.mtso_step1_tag_checking) }

        override suspend fun nextState(): WizardState {
            val device = deviceViewModel.get()
            if (!deviceViewModel.hasConnection() || (device?.isBleTMD5S() != true && device?.isBleSMKey() != true)) {
                return error(context.getString(R.string.mtso_requires_device_connection))
            }
            val outcome = OnlineSteps.runJob(jobManager, SOUltralightForRegistryZeroStep()) { showStep(it.step) }
            failureOf(outcome)?.let { return it }
            return when (val result = outcome.lastResult) {
                is SOUltralightForRegistryZeroStep.ULResult.FatalError -> error(result.msg)
                is SOUltralightForRegistryZeroStep.ULResult.Success -> error(context.getString(R.string.smkon_function_unavailable))
                else -> unexpected(result)
            }
        }
    }
}
