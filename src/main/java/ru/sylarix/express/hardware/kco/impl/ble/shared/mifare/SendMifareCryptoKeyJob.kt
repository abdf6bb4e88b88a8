package ru.sylarix.express.hardware.kco.impl.ble.shared.mifare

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
 * Sends the duplicator the MIFARE Classic crypto key of one sector, to read the sector
 * ([forReading]) or to write it.
 */
class SendMifareCryptoKeyJob(
    private val cryptoKey: MifareClassicCryptoKey,
    private val forReading: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SendMifareCryptoKeyJob.Result>(type, priority, uuid) {

    /**
     * A raw key A of [sector].
     */
    class Task(val key: ByteArray, val sector: Int, val forReading: Boolean)

    constructor(task: Task) : this(MifareClassicCryptoKey(false, task.sector, KeyType.A, task.key), task.forReading)

    private val strJobName by lazy { getStr(R.string.kco_ck_send_job_name) }
    private val strRejected by lazy { getStr(R.string.kco_ck_rejected) }
    private val strTimeout by lazy { getStr(R.string.cs_connection_timeout) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        notifyUIStarted()
        val classic = gen3Protocol.classic
        val result = if (forReading) {
            classic.sendCryptoKeyForReading(this@SendMifareCryptoKeyJob, cryptoKey)
        } else {
            classic.sendCryptoKeyForWriting(this@SendMifareCryptoKeyJob, cryptoKey)
        }
        when (result) {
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
