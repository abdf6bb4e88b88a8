package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleSMKey
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleTMD5S
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.online.mf1k.SO4BClassicCheckAndIDZeroStepJob
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUILiveData
import ru.sylarix.express.mvp.device.wizards.online.OnlineProcessingState
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices

/**
 * A copy of a master tag: DesignateTagType takes the master tag brought to the duplicator (a Mifare
 * Classic with a 4-byte id) and checks the balance for the price. Its keys come from the server,
 * which the app has no request for: the wizard ends there as not available.
 */
class MasterTagReadStates {

    class DesignateTagType(override val liveData: WizardUILiveData) : OnlineProcessingState() {

        @Inject lateinit var contextDep: Context
        @Inject lateinit var jobManager: JobManager
        @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
        @Inject lateinit var prices: IOnlineServicesPrices

        override val context: Context
            get() = contextDep

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
            applyDependencies(contextDep, liveData)
        }

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_mtc_title) }
        override val firstStep: String by lazy { context.getString(R.string.mtso_step1_tag_checking) }

        override suspend fun nextState(): WizardState {
            val device = deviceViewModel.get()
            if (!deviceViewModel.hasConnection() || (device?.isBleTMD5S() != true && device?.isBleSMKey() != true)) {
                return error(context.getString(R.string.mtso_requires_device_connection))
            }
            val price = prices.masterTagReadPrice.value
            return checkClassicBlank(jobManager, price, SO4BClassicCheckAndIDZeroStepJob(null, price)) { _, _ ->
                error(context.getString(R.string.smkon_function_unavailable))
            }
        }
    }
}
