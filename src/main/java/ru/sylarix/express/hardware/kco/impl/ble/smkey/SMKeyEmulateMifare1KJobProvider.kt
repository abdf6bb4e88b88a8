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
 * SM KEY emulates the whole MIFARE Classic 1K [key]: the dump is loaded and played.
 */
class SMKeyEmulateMifare1KJobProvider(
    private val key: KeysModel,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    taskProcessor: Iterable<JobFlowProvider.StateProcessor<SMKeyEmulateMifare1KJobProvider.Result>> = LinkedList()
) : Gen3DuplicatorJobProvider<SMKeyEmulateMifare1KJobProvider.Result>(type, priority, uuid, taskProcessor) {

    class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    override fun jobName() = "Emulating MIFARE 1K"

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
        if (key.keyType != Key.Mifare1k.sqlId && key.keyType != Key.MifareClassic.sqlId) {
            throw IllegalArgumentException(MessageFormat.format(strUnsupportedKeyPattern, strKeyName))
        }
        val dump = key.dump ?: throw IllegalArgumentException(strDumpNotSet)
        val dumpLength = Key.keyForDatabaseId(key.keyType).dumpLength
        if (dump.size != dumpLength) {
            throw IllegalArgumentException(MessageFormat.format(strWrongDumpSizePattern, strKeyName, dumpLength, dump.size))
        }
        update(dialog.copy(operationName = MessageFormat.format(strSendingDumpPattern, strKeyName), progress = 0, overallProgress = 0))
        smkeyProtocol.sendDump(
            this@SMKeyEmulateMifare1KJobProvider,
            { progress, overallProgress -> update(dialog.copy(progress = progress, overallProgress = overallProgress)) },
            dump,
            key.keyType,
            emulation = true
        )
        updateSMKeyEvent(SMKeyEvent.EmulationEvent(Key.keyForDatabaseId(key.keyType)))
        emit(Result(true))
    }
}
