package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.CommandResult
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.keys.util.ck.KeyType
import ru.sylarix.keys.util.ck.MifareClassicCryptoKey

/**
 * Sends the TM D5S the raw key A of a MIFARE Classic [sector], to read the sector ([readKey]) or
 * to write it.
 */
class SendMifareClassicCryptoKeysJob(
    private val key: ByteArray,
    private val sector: Int,
    private val readKey: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SendMifareClassicCryptoKeysJob.Result>(type, priority, uuid) {

    private val strJobName by lazy { getStr(R.string.kco_ck_send_job_name) }
    private val strRejected by lazy { getStr(R.string.kco_ck_rejected) }
    private val strTimeout by lazy { getStr(R.string.cs_connection_timeout) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        notifyUIStarted()
        val cryptoKey = MifareClassicCryptoKey(false, sector, KeyType.A, key)
        when (val result = tmd5sProtocol.classic.sendCryptoKey(this@SendMifareClassicCryptoKeysJob, cryptoKey, !readKey)) {
            is CommandResult.OK -> emit(Result(true))
            is CommandResult.UnexpectedAnswer -> {
                onUnexpectedAnswer(UnexpectedAnswerException(null, result.response))
                emit(Result(false))
            }
            is CommandResult.Timeout -> throw JobFlowProvider.EndpointThrowable(strJobName, strTimeout)
            is CommandResult.Error -> throw JobFlowProvider.EndpointThrowable(strJobName, result.error ?: strRejected)
        }
    }

    class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK
}
