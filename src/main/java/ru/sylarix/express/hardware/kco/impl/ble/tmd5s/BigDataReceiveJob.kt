package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.text.MessageFormat
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataPackage
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.toKeysModel
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

/**
 * Receives a dump the TM D5S sends by itself after reading a key: [firstPacket] is its first
 * packet, the rest are asked for one by one. The key goes to the received keys and the
 * duplicator screen is opened.
 */
class BigDataReceiveJob(
    private val firstPacket: ByteArray,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<BigDataReceiveJob.Result>(type, priority, uuid) {

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var deviceSpinnerLiveData: MainDeviceLiveData

    init {
        IkeyExpressApplication.getAppComponent().inject(this)
    }

    private val strJobName by lazy { getStr(R.string.tmd5s_request_dump_job_name) }
    private val strUnexpectedResponse by lazy { getStr(R.string.kco_unexpected_response) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        require(BigDataPackage.isBigDataStart(firstPacket)) { "Not a first big data packet: ${firstPacket.toPrettyString()}" }
        update(dialog.copy(type = JobDialogLiveData.Type.DOWNLOAD, jobName = strJobName))
        notifyUIStarted()
        showDialog()
        val bigData = gen3Protocol.receiveBigData(this@BigDataReceiveJob, firstPacket) { progress, overallProgress ->
            update(dialog.copy(progress = progress, overallProgress = overallProgress))
        }
        val keysModel = bigData.toKeysModel()
            ?: throw JobFlowProvider.EndpointThrowable(
                strJobName,
                MessageFormat.format(strUnexpectedResponse, firstPacket.toPrettyString())
            )
        withContext(Dispatchers.Main) {
            lastReceivedKey.value = HWKey.Generic(keysModel.clone())
            keyDiffFacade.addKeyFromDevice(keysModel, requireDevice().name)
        }
        deviceSpinnerLiveData.navigateTMD5SDuplicator()
        emit(Result(true, keysModel))
    }

    class Result(
        override val allOk: Boolean,
        val keysModel: KeysModel? = null
    ) : JobFlowProvider.Result(), JobResult.AllOK
}
