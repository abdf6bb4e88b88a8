package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MFPlusWriteStatus
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair.Companion.ckPairFromMFPlusSector
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

/**
 * Writes a whole MIFARE Plus 1K key (7B or 4B) with the TM D5S, sector by sector. Each valid
 * sector of the dump is sent as a sector key with its own keys for encryption; the keys that open
 * the sector of the blank are taken from [accessKeys] by sector, otherwise from the dump. The
 * user holds the blank to the reader until each sector is reported written. [sectors] limits the
 * sectors written, null writes all.
 *
 * The dump is 16 sectors of 97 bytes: 64 data bytes, the validity flag, key A and key B.
 */
class WriteMFPlusWithKeysJob(
    private val key: KeysModel,
    private val sectors: Set<Int>?,
    private val accessKeys: Map<Int, MifarePlusSectorCryptoKeyPair>,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    taskProcessor: Iterable<JobFlowProvider.StateProcessor<WriteMFPlusWithKeysJob.Result>> = LinkedList()
) : Gen3DuplicatorJobProvider<WriteMFPlusWithKeysJob.Result>(type, priority, uuid, taskProcessor) {

    @Inject
    lateinit var l: ILogger

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this::class.java.simpleName)
    }

    class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    private val sectorKey: Key =
        if (key.keyType == Key.MFPlus7B1K.sqlId) Key.MFPlus7BSector else Key.MFPlus4BSector

    private val strJobName by lazy {
        if (key.keyType == Key.MFPlus7B1K.sqlId) getStr(R.string.mfplus_name_7b) else getStr(R.string.mfplus_name_4b)
    }
    private val strWrongKeyPattern by lazy { getStr(R.string.mfplus_wrong_key) }
    private val strDumpNotSet by lazy { getStr(R.string.wms_dump_not_set) }
    private val strSendingSectorPattern by lazy { getStr(R.string.mfplus_sending_sector_pattern) }
    private val strSectorFailedPattern by lazy { getStr(R.string.mfplus_sector_write_failed_pattern) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        if (key.keyType != Key.MFPlus7B1K.sqlId && key.keyType != Key.MFPlus4B1K.sqlId) {
            throw IllegalArgumentException(MessageFormat.format(strWrongKeyPattern, key.keyType))
        }
        val dump = key.dump ?: throw IllegalArgumentException(strDumpNotSet)
        require(dump.size >= SECTORS * SECTOR_SIZE) { "Wrong MIFARE Plus dump size: ${dump.size}" }
        update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD, jobName = strJobName))
        notifyUIStarted()
        showDialog()

        val toWrite = (0 until SECTORS).filter { sector ->
            dump[sector * SECTOR_SIZE + 64] != 0.toByte() && (sectors == null || sector in sectors)
        }
        toWrite.forEachIndexed { done, sector ->
            update(dialog.copy(
                operationName = MessageFormat.format(strSendingSectorPattern, sector),
                progress = done,
                overallProgress = toWrite.size
            ))
            // The sector key: data, the sector number in place of the flag, key A and key B.
            val sectorDump = dump.copyOfRange(sector * SECTOR_SIZE, (sector + 1) * SECTOR_SIZE)
            sectorDump[64] = sector.toByte()
            tmd5sProtocol.sendDump(this@WriteMFPlusWithKeysJob, null, sectorDump, sectorKey.sqlId)
            // The keys the sector is written with, then the keys that open it on the blank.
            tmd5sProtocol.plus.sendMifarePlusKeysPair(this@WriteMFPlusWithKeysJob, sectorDump.ckPairFromMFPlusSector(), false, false)
            tmd5sProtocol.plus.sendMifarePlusKeysPair(
                this@WriteMFPlusWithKeysJob,
                accessKeys[sector] ?: sectorDump.ckPairFromMFPlusSector(),
                true,
                true
            )
            when (tmd5sProtocol.plus.waitForWriteStatus(this@WriteMFPlusWithKeysJob)) {
                is MFPlusWriteStatus.Success -> l.i("Sector $sector written.")
                else -> throw JobFlowProvider.EndpointThrowable(
                    strJobName,
                    MessageFormat.format(strSectorFailedPattern, sector)
                )
            }
        }
        emit(Result(true))
    }

    override fun jobName(): String {
        return "Writing MFPlus 7b (4b) 1K tag"
    }

    companion object {
        private const val SECTORS = 16
        private const val SECTOR_SIZE = 97
    }
}
