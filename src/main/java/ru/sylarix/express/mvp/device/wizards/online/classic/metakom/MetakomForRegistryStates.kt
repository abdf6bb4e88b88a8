package ru.sylarix.express.mvp.device.wizards.online.classic.metakom

import android.content.Context
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleSMKey
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleTMD5S
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.online.mf1k.SOWriteClassicDumpJob
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.device.wizards.IWizardAction1
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUI
import ru.sylarix.express.mvp.device.wizards.WizardUILiveData
import ru.sylarix.express.mvp.device.wizards.online.OnlineProcessingState
import ru.sylarix.express.mvp.device.wizards.online.OnlineSteps
import ru.sylarix.express.preferences.SMKeyOnlineSettings
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray
import ru.sylarix.keys.Key

/**
 * A Metakom for the registry written on a Mifare Classic blank: DesignateTagType (the blank's id,
 * the balance for the price), RequestMetakomRegistrationPurchase (the user agrees to pay),
 * ServerMetakomRegistrationRequest (the server makes the dump for the id),
 * MetakomForRegistrationWriteDump, then MetakomForRegistrationFinished with the key written.
 */
class MetakomForRegistryStates {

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

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_mfr_title) }
        override val firstStep: String by lazy { context.getString(R.string.mtso_step1_tag_checking) }

        override suspend fun nextState(): WizardState {
            val device = deviceViewModel.get()
            if (!deviceViewModel.hasConnection() || (device?.isBleTMD5S() != true && device?.isBleSMKey() != true)) {
                return error(context.getString(R.string.mtso_requires_device_connection))
            }
            return checkClassicBlank(jobManager, prices.metakomForRegistryPrice.value) { deviceSerial, tagId -> RequestMetakomRegistrationPurchase(liveData, deviceSerial, tagId) }
        }
    }

    /**
     * The user agrees to the tokens being written off before the server is asked.
     */
    class RequestMetakomRegistrationPurchase(
        override val liveData: WizardUILiveData,
        private val deviceSerial: ByteArray,
        private val tagId: ByteArray
    ) : WizardState, IWizardAction1 {

        @Inject lateinit var context: Context
        @Inject lateinit var prices: IOnlineServicesPrices

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
        }

        override val intermediateState: Boolean = false

        override fun initialState(): WizardUI = WizardUI.TokenWriteOff(
            MessageFormat.format(context.getString(R.string.smkon_mfr_write_off), prices.metakomForRegistryPriceHumanReadable.value),
            context.getString(R.string.smkon_mfr_title)
        )

        override suspend fun nextState(): WizardState? = null

        override fun onAction1Selected(): WizardState = ServerMetakomRegistrationRequest(liveData, deviceSerial, tagId)
    }

    class ServerMetakomRegistrationRequest(
        override val liveData: WizardUILiveData,
        private val deviceSerial: ByteArray,
        private val tagId: ByteArray
    ) : OnlineProcessingState() {

        @Inject lateinit var contextDep: Context
        @Inject lateinit var smkonSettings: SMKeyOnlineSettings
        @Inject lateinit var database: IkeyExpressDatabase
        @Inject lateinit var server: IKeyServerClient
        @Inject lateinit var prices: IOnlineServicesPrices
        @Inject lateinit var userBalance: IUserBalance

        override val context: Context
            get() = contextDep

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
            applyDependencies(contextDep, liveData)
        }

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_mfr_title) }
        override val firstStep: String by lazy { context.getString(R.string.smkon_wmt_requesting_server) }

        override suspend fun nextState(): WizardState {
            val result = server.ikeyBase.smkeyOnline.classic.metakomForRegistry(deviceSerial, tagId)
            // The tokens are written off by the server: the balance shown is asked again.
            userBalance.update(true)
            OnlineSteps.errorOf(result, strUnknownError)?.let { return error(it) }
            val response = (result as ServerResult.Result).value
            val dump = response.result.hexStringToByteArray()
            if (!response.successful || dump.size != Key.Mifare1k.dumpLength) return error(strUnknownError)
            val key = KeysModel().apply {
                keyType = Key.Mifare1k.sqlId
                code = tagId
                this.dump = dump
            }
            if (smkonSettings.shouldSaveToBookmarks()) OnlineSteps.saveToBookmarks(database, key, strCreatedAtPattern)
            return MetakomForRegistrationWriteDump(liveData, key)
        }
    }

    class MetakomForRegistrationWriteDump(
        override val liveData: WizardUILiveData,
        private val key: KeysModel
    ) : OnlineProcessingState() {

        @Inject lateinit var contextDep: Context
        @Inject lateinit var jobManager: JobManager
        @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel

        override val context: Context
            get() = contextDep

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
            applyDependencies(contextDep, liveData)
        }

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_mfr_title) }
        override val firstStep: String by lazy { context.getString(R.string.smkon_cmt_step_2) }

        override suspend fun nextState(): WizardState {
            val outcome = OnlineSteps.runJob(
                jobManager,
                SOWriteClassicDumpJob(key.code, key.dump, requiredTagLength = 4)
            ) { showStep(it.step) }
            failureOf(outcome)?.let { return it }
            return when (val result = outcome.lastResult) {
                is SOWriteClassicDumpJob.WriteResult.Success -> MetakomForRegistrationFinished(liveData, key)
                is SOWriteClassicDumpJob.WriteResult.FatalError -> error(result.msg)
                is SOWriteClassicDumpJob.WriteResult.WrongID -> error(result.message)
                is SOWriteClassicDumpJob.WriteResult.WorkpieceNotEmpty -> error(result.message)
                else -> unexpected(result)
            }
        }
    }

    /**
     * The end: the key written, offered for saving; the message tells whether it is already in
     * the bookmarks.
     */
    class MetakomForRegistrationFinished(
        override val liveData: WizardUILiveData,
        val key: KeysModel
    ) : WizardState {

        @Inject lateinit var smkonSettings: SMKeyOnlineSettings
        @Inject lateinit var context: Context

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
        }

        override val intermediateState: Boolean = false

        override fun initialState(): WizardUI = WizardUI.FinishedMetakom(
            context.getString(
                if (smkonSettings.shouldSaveToBookmarks()) R.string.smkon_mfr_finished_saved else R.string.smkon_mfr_finished
            ),
            context.getString(R.string.smkon_mfr_title)
        )

        override suspend fun nextState(): WizardState? = null
    }
}
