package ru.sylarix.express.hardware.kco.impl.ble.shared

import java.text.MessageFormat
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataResult
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.toKeysModel
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.keys.Key

/**
 * Loads the dump the duplicator holds (the key last read by it) and hands it on as a key
 * received from the device.
 */
class RequestDumpJob(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<RequestDumpJob.Result>(type, priority, uuid) {

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    init {
        IkeyExpressApplication.getAppComponent().inject(this)
    }

    private val strJobName by lazy { getStr(R.string.tmd5s_request_dump_job_name) }
    private val strNoDump by lazy { getStr(R.string.tmd5s_request_dump_no_dump) }
    private val strUnexpectedResponse by lazy { getStr(R.string.kco_unexpected_response) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.DOWNLOAD, jobName = strJobName))
        notifyUIStarted()
        showDialog()
        val data = gen3Protocol.requestLoadDump(
            this@RequestDumpJob,
            { progress, overallProgress ->
                update(dialog.copy(progress = progress, overallProgress = overallProgress))
            },
            Key.keysWithDump.map { it.deviceId }.toSet()
        )
        when (data) {
            is BigDataResult.NotBigData -> {
                if (data.status == BigDataResult.Status.UNEXPECTED_RESPONSE) {
                    throw JobFlowProvider.EndpointThrowable(
                        strJobName,
                        MessageFormat.format(strUnexpectedResponse, data.packet.toPrettyString())
                    )
                }
                withContext(Dispatchers.Main) {
                    notificator.notifyUser(strNoDump)
                }
                emit(Result(false))
            }
            is BigDataResult.Data -> {
                val keysModel = data.bigData.toKeysModel()
                    ?: throw JobFlowProvider.EndpointThrowable(
                        strJobName,
                        MessageFormat.format(strUnexpectedResponse, data.bigData.bytes.toPrettyString())
                    )
                withContext(Dispatchers.Main) {
                    lastReceivedKey.value = HWKey.Generic(keysModel.clone())
                    keyDiffFacade.addKeyFromDevice(keysModel, requireDevice().name)
                }
                emit(Result(true, keysModel))
            }
        }
    }

    class Result(
        override val allOk: Boolean,
        val keysModel: KeysModel? = null
    ) : JobFlowProvider.Result(), JobResult.AllOK
}
