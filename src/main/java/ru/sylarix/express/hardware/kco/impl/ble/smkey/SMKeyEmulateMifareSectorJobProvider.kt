package ru.sylarix.express.hardware.kco.impl.ble.smkey

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyEvent
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

/**
 * SM KEY emulates one MIFARE Classic sector: a sector key as it is, or [sector] of a 1K key (65
 * bytes a sector, the 64 bytes of the sector and its flag).
 */
class SMKeyEmulateMifareSectorJobProvider(
    private val key: KeysModel,
    private val sector: Int,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    taskProcessor: Iterable<JobFlowProvider.StateProcessor<SMKeyEmulateMifareSectorJobProvider.Result>> = LinkedList()
) : Gen3DuplicatorJobProvider<SMKeyEmulateMifareSectorJobProvider.Result>(type, priority, uuid, taskProcessor) {

    class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    override fun jobName() = "Emulating MIFARE sector"

    private val strKeyName by lazy { Key.keyForDatabaseId(key.keyType).localizedName(dependencies.context) }
    private val strJobName by lazy { MessageFormat.format(getStr(R.string.smk_lk_emulating), strKeyName) }
    private val strUnsupportedKeyPattern by lazy { getStr(R.string.smk_lk_not_supported_key) }
    private val strDumpNotSet by lazy { getStr(R.string.wms_dump_not_set) }
    private val strWrongDumpSizePattern by lazy { getStr(R.string.smk_lk_wrong_dump_size) }
    private val strSendingDumpPattern by lazy { getStr(R.string.smk_lk_sending_dump) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        notifyUIStarted()
        showDialog()
        update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD, jobName = strJobName))
        val dump = key.dump ?: throw IllegalArgumentException(strDumpNotSet)
        val (sectorKey, sectorDump) = when (key.keyType) {
            Key.MFSector.sqlId, Key.MFClassicSector.sqlId -> Key.keyForDatabaseId(key.keyType) to dump
            Key.Mifare1k.sqlId, Key.MifareClassic.sqlId -> {
                require(sector in 0 until 16) { "Wrong sector: $sector" }
                val sectorKey = if (key.keyType == Key.MifareClassic.sqlId) Key.MFClassicSector else Key.MFSector
                sectorKey to (byteArrayOf(sector.toByte()) + dump.copyOfRange(sector * 65, sector * 65 + 64))
            }
            else -> throw IllegalArgumentException(MessageFormat.format(strUnsupportedKeyPattern, strKeyName))
        }
        if (sectorDump.size != sectorKey.dumpLength) {
            throw IllegalArgumentException(MessageFormat.format(strWrongDumpSizePattern, strKeyName, sectorKey.dumpLength, sectorDump.size))
        }
        update(dialog.copy(operationName = MessageFormat.format(strSendingDumpPattern, strKeyName), progress = 0, overallProgress = 0))
        smkeyProtocol.sendDump(
            this@SMKeyEmulateMifareSectorJobProvider,
            { progress, overallProgress -> update(dialog.copy(progress = progress, overallProgress = overallProgress)) },
            sectorDump,
            sectorKey.sqlId,
            emulation = true
        )
        updateSMKeyEvent(SMKeyEvent.EmulationEvent(sectorKey))
        emit(Result(true))
    }
}
