package ru.sylarix.express.hardware.kco.impl.ble.smkey

import java.text.MessageFormat
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataPackage
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.toKeysModel
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.shared.imf.impl.IMFBlankHandlerImpl
import ru.sylarix.express.hardware.kco.impl.ui.HardwareModalMessageLiveData
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.impl.ui.Ultralight20ReceivedEventLiveData
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

/**
 * Handles what the SM KEY sends by itself: a short key it read ([event] is the read event), a
 * dump it read (the first big data packet), or the data of an IMF blank it wrote. The keys go to
 * the received keys and the duplicator screen is opened.
 */
class SMKeyEventReceiveJobProvider(
    private val event: ByteArray,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SMKeyEventReceiveJobProvider.Result>(type, priority, uuid) {

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var deviceSpinnerLiveData: MainDeviceLiveData

    @Inject
    lateinit var ultralightModalLiveData: Ultralight20ReceivedEventLiveData

    @Inject
    lateinit var hardwareModalMessageLiveData: HardwareModalMessageLiveData

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    @Inject
    lateinit var l: ILogger

    init {
        IkeyExpressApplication.getAppComponent().inject(this)
        l.setTag(this::class.java.simpleName)
    }

    class Result(override val allOk: Boolean, val keysModel: KeysModel? = null) : JobFlowProvider.Result(), JobResult.AllOK

    override fun jobName(): String = "SM KEY: received event"

    private val strJobName by lazy { getStr(R.string.tmd5s_request_dump_job_name) }
    private val strUnexpectedResponse by lazy { getStr(R.string.kco_unexpected_response) }
    private val strWarningTitle by lazy { getStr(R.string.cs_warning_title) }

    /**
     * Short UI container of the job's dialog.
     */
    inner class UI(
        var step: String,
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        fun update() {
            this@SMKeyEventReceiveJobProvider.update(
                dialog.copy(
                    jobName = strJobName,
                    operationName = step,
                    progress = progress,
                    overallProgress = overallProgress
                )
            )
        }

        /**
         * Sets the current and overall progress and refreshes the UI.
         */
        fun updateProgress(progressValue: Int, overallValue: Int) {
            overallProgress = overallValue
            progress = progressValue
            // Both values are set first so one update shows them together.
            update()
        }
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        when {
            TMD5SProtocol.isSimpleReadEvent(event) -> {
                val readEvent = TMD5SProtocol.keyReadEventFromBytes(event)
                val key = Key.keyForDeviceId(readEvent.deviceKeyType)
                require(key != Key.UnknownKey && key.codeLength == readEvent.key.size) {
                    "Unexpected key read event: ${event.toPrettyString()}"
                }
                val keyModel = KeysModel().apply {
                    keyType = key.sqlId
                    code = readEvent.key
                }
                withContext(Dispatchers.Main) {
                    addKeyFromDevice(keyModel)
                }
                deviceSpinnerLiveData.navigateSMKeyDuplicator()
                emit(Result(true, keyModel))
            }
            BigDataPackage.isIMFBigDataStart(event) -> {
                update(dialog.copy(type = JobDialogLiveData.Type.DOWNLOAD, jobName = strJobName))
                notifyUIStarted()
                showDialog()
                val ui = UI(strJobName)
                val imfHandler = IMFBlankHandlerImpl(dependencies.context, server, notificator, l)
                val error = coroutineScope {
                    val uiJob = launch(start = CoroutineStart.UNDISPATCHED) { collectImfUiState(imfHandler, ui) }
                    try {
                        imfHandler.processIMF(event, this@SMKeyEventReceiveJobProvider)
                    } finally {
                        uiJob.cancel()
                    }
                }
                if (error != null) {
                    submitHardwareModal(HardwareModalMessageLiveData.Modal.AlertDialog(strWarningTitle, error))
                }
                emit(Result(error == null))
            }
            BigDataPackage.isBigDataStart(event) -> {
                update(dialog.copy(type = JobDialogLiveData.Type.DOWNLOAD, jobName = strJobName))
                notifyUIStarted()
                showDialog()
                val ui = UI(strJobName).apply { update() }
                val bigData = gen3Protocol.receiveBigData(this@SMKeyEventReceiveJobProvider, event) { progress, overall ->
                    ui.updateProgress(progress, overall)
                }
                val keyModel = bigData.toKeysModel()
                    ?: throw JobFlowProvider.EndpointThrowable(
                        strWarningTitle,
                        MessageFormat.format(strUnexpectedResponse, event.toPrettyString())
                    )
                withContext(Dispatchers.Main) {
                    recordReceivedKey(keyModel)
                }
                deviceSpinnerLiveData.navigateSMKeyDuplicator()
                emit(Result(true, keyModel))
            }
            else -> throw IllegalArgumentException("Not an SM KEY event: ${event.toPrettyString()}")
        }
    }

    /**
     * Publishes the received key and adds it through [keyDiffFacade].
     *
     * @returns The result of [keyDiffFacade] addKeyFromDevice.
     */
    private suspend fun addKeyFromDevice(
        keysModel: KeysModel,
    ): Boolean {
        // The key is published before adding, so observers see it whatever addKeyFromDevice returns.
        lastReceivedKey.value = HWKey.Generic(keysModel)

        // With no device, the key is added under the fallback name "Device".
        return keyDiffFacade.addKeyFromDevice(keysModel, device?.name ?: "Device")
    }

    private suspend fun recordReceivedKey(keyModel: KeysModel) {

        // The key is added before it is published here, and the Boolean result of addKeyFromDevice is
        // ignored.
        keyDiffFacade.addKeyFromDevice(keyModel, device?.name ?: "Device")


        lastReceivedKey.value = HWKey.Generic(keyModel.clone())

        // Ultralight 2.0 keys are additionally submitted to the modal
        if (keyModel.keyType == Key.Ultralight20.sqlId) {
            ultralightModalLiveData.submit(keyModel.clone())
        }

    }

    private fun submitHardwareModal(modal: HardwareModalMessageLiveData.Modal?) {
        // A null modal is ignored and nothing is submitted.
        modal?.let { hardwareModalMessageLiveData.submit(it) }
    }

    private suspend fun collectImfUiState(
        imfHandler: IMFBlankHandlerImpl,
        ui: UI,
    ) {
        imfHandler.uiState.collect {
            // Null states are skipped, so the UI keeps showing the last non-null state.
            val imfui = it ?: return@collect

            // Title and message are joined by a newline into one step text.
            ui.step = imfui.title + "\n" + imfui.message

            if (imfui.progressIndefinite) {
                ui.progress = null
                ui.overallProgress = null //used to flag indefinite state
            } else {
                ui.progress = imfui.progress
                ui.overallProgress = imfui.maxProgress

            }

            ui.update()
        }
    }

    companion object {
        /**
         * A short key read, a dump or IMF data the SM KEY sends by itself.
         */
        @JvmStatic
        fun isInterestedInNotification(event: ByteArray): Boolean =
            TMD5SProtocol.isSimpleReadEvent(event) || BigDataPackage.isBigDataStart(event)
    }
}
