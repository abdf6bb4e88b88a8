package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag

import android.content.Context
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
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUILiveData
import ru.sylarix.express.mvp.device.wizards.online.OnlineProcessingState
import ru.sylarix.express.mvp.device.wizards.online.OnlineSteps
import ru.sylarix.express.preferences.SMKeyOnlineSettings
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.keys.Key

/**
 * Writing a master tag on a blank: DesignateTagType (the blank's id, the balance for the price),
 * RequestDataFromServer (the server makes the master tag's dump for that id), WriteDump, then
 * MasterTagCreateStates.MasterTagFinished with the key written. Any failure ends in an error step.
 */
class MasterTagWriteOnClassicStates {

    class DesignateTagType(
        override val liveData: WizardUILiveData,
        private val masterTag: KeysModel
    ) : OnlineProcessingState() {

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

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_wmt_title) }
        override val firstStep: String by lazy { context.getString(R.string.mtso_step1_tag_checking) }

        override suspend fun nextState(): WizardState {
            val device = deviceViewModel.get()
            if (!deviceViewModel.hasConnection() || (device?.isBleTMD5S() != true && device?.isBleSMKey() != true)) {
                return error(context.getString(R.string.mtso_requires_device_connection))
            }
            return checkClassicBlank(jobManager, prices.masterTagWritePrice.value) { deviceSerial, tagId -> RequestDataFromServer(liveData, masterTag, deviceSerial, tagId) }
        }
    }

    class RequestDataFromServer(
        override val liveData: WizardUILiveData,
        private val masterTag: KeysModel,
        private val deviceSerial: ByteArray,
        private val tagId: ByteArray
    ) : OnlineProcessingState() {

        @Inject lateinit var contextDep: Context
        @Inject lateinit var server: IKeyServerClient
        @Inject lateinit var smkonSettings: SMKeyOnlineSettings
        @Inject lateinit var database: IkeyExpressDatabase

        override val context: Context
            get() = contextDep

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
            applyDependencies(contextDep, liveData)
        }

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_wmt_title) }
        override val firstStep: String by lazy { context.getString(R.string.smkon_wmt_requesting_server) }

        override suspend fun nextState(): WizardState {
            val result = server.ikeyBase.smkeyOnline.classic.modifyMasterCardForProvidedTagId(
                deviceSerial, masterTag.dump.toHexString(), tagId
            )
            OnlineSteps.errorOf(result, strUnknownError)?.let { return error(it) }
            val response = (result as ServerResult.Result).value
            val dump = response.masterCard.hexStringToByteArray()
            if (!response.successful || dump.size != Key.Mifare1k.dumpLength) return error(strUnknownError)
            val key = KeysModel().apply {
                keyType = Key.Mifare1k.sqlId
                code = tagId
                this.dump = dump
            }
            if (smkonSettings.shouldSaveToBookmarks()) OnlineSteps.saveToBookmarks(database, key, strCopyCreatedAt)
            return WriteDump(liveData, key)
        }
    }

    class WriteDump(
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

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_wmt_title) }
        override val firstStep: String by lazy { context.getString(R.string.smkon_cmt_step_2) }

        override suspend fun nextState(): WizardState {
            val outcome = OnlineSteps.runJob(
                jobManager,
                SOWriteClassicDumpJob(key.code, key.dump, requiredTagLength = 4)
            ) { showStep(it.step) }
            failureOf(outcome)?.let { return it }
            return when (val result = outcome.lastResult) {
                is SOWriteClassicDumpJob.WriteResult.Success ->
                    MasterTagCreateStates.MasterTagFinished(key, context.getString(R.string.smkon_wmt_success_message), liveData)
                is SOWriteClassicDumpJob.WriteResult.FatalError -> error(result.msg)
                is SOWriteClassicDumpJob.WriteResult.WrongID -> error(result.message)
                is SOWriteClassicDumpJob.WriteResult.WorkpieceNotEmpty -> error(result.message)
                else -> unexpected(result)
            }
        }
    }
}
