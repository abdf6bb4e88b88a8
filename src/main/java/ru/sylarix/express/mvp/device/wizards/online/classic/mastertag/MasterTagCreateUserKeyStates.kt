package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.shared.online.mf1k.SOWriteClassicDumpJob
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUILiveData
import ru.sylarix.express.mvp.device.wizards.online.OnlineProcessingState
import ru.sylarix.express.mvp.device.wizards.online.OnlineSteps
import ru.sylarix.express.preferences.SMKeyOnlineSettings
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.view.dialog.UserOrDeviceRelatedRequest
import ru.sylarix.keys.Key

/**
 * Making a user's tag with a master tag: CheckUser (a logged-in user or a connected duplicator),
 * ReadUserTagId (the blank's id), RequestTagDump (the server makes the user tag's dump from the
 * master tag for that id), WriteDump, then MasterTagCreateStates.MasterTagFinished.
 */
class MasterTagCreateUserKeyStates {

    class CheckUser(
        override val liveData: WizardUILiveData,
        private val masterTag: KeysModel
    ) : OnlineProcessingState() {

        @Inject lateinit var contextDep: Context
        @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
        @Inject lateinit var jobManager: JobManager
        @Inject lateinit var loginPreference: SMKLoginPreference

        override val context: Context
            get() = contextDep

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
            applyDependencies(contextDep, liveData)
        }

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_cutwmt_title) }
        override val firstStep: String by lazy { context.getString(R.string.smkon_cutwmt_checking_user) }

        override suspend fun nextState(): WizardState =
            if (UserOrDeviceRelatedRequest.checkFunctionAvailable(deviceViewModel, loginPreference)) ReadUserTagId(liveData, masterTag)
            else error(context.getString(R.string.smkusr_req_dialog))
    }

    class ReadUserTagId(
        override val liveData: WizardUILiveData,
        private val masterTag: KeysModel
    ) : OnlineProcessingState() {

        @Inject lateinit var contextDep: Context
        @Inject lateinit var jobManager: JobManager

        override val context: Context
            get() = contextDep

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
            applyDependencies(contextDep, liveData)
        }

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_cutwmt_title) }
        override val firstStep: String by lazy { context.getString(R.string.mtso_step1_tag_checking) }

        override suspend fun nextState(): WizardState {
            return checkClassicBlank(jobManager, null) { deviceSerial, tagId -> RequestTagDump(liveData, masterTag, deviceSerial, tagId) }
        }
    }

    class RequestTagDump(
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

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_cutwmt_title) }
        override val firstStep: String by lazy { context.getString(R.string.smkon_wmt_requesting_server) }

        override suspend fun nextState(): WizardState {
            val result = server.ikeyBase.smkeyOnline.classic.createUserTagWithMasterTag(
                deviceSerial, masterTag.dump.toHexString(), tagId
            )
            OnlineSteps.errorOf(result, strUnknownError)?.let { return error(it) }
            val response = (result as ServerResult.Result).value
            val dump = response.userCard.hexStringToByteArray()
            if (!response.successful || dump.size != Key.Mifare1k.dumpLength) return error(strUnknownError)
            val key = KeysModel().apply {
                keyType = Key.Mifare1k.sqlId
                code = tagId
                this.dump = dump
            }
            if (smkonSettings.shouldSaveToBookmarks()) OnlineSteps.saveToBookmarks(database, key, strCreatedAtPattern)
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

        override val dialogTitle: String by lazy { context.getString(R.string.smkon_cutwmt_title) }
        override val firstStep: String by lazy { context.getString(R.string.smkon_cmt_step_2) }

        override suspend fun nextState(): WizardState {
            val outcome = OnlineSteps.runJob(
                jobManager,
                SOWriteClassicDumpJob(key.code, key.dump, requiredTagLength = 4)
            ) { showStep(it.step) }
            failureOf(outcome)?.let { return it }
            return when (val result = outcome.lastResult) {
                is SOWriteClassicDumpJob.WriteResult.Success ->
                    MasterTagCreateStates.MasterTagFinished(key, context.getString(R.string.smkon_cutwmt_success_message), liveData)
                is SOWriteClassicDumpJob.WriteResult.FatalError -> error(result.msg)
                is SOWriteClassicDumpJob.WriteResult.WrongID -> error(result.message)
                is SOWriteClassicDumpJob.WriteResult.WorkpieceNotEmpty -> error(result.message)
                else -> unexpected(result)
            }
        }
    }
}
