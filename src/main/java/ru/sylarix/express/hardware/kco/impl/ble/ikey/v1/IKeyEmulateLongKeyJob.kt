package ru.sylarix.express.hardware.kco.impl.ble.ikey.v1

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyStateEvent
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SDumpUploader
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

/**
 * Emulates a key with a dump on the iKey: the dump is loaded packet by packet, then the emulation
 * request starts it. The CPU must be on unless [overrideCPUCheck].
 */
class IKeyEmulateLongKeyJob(
    private val key: KeysModel,
    private val overrideCPUCheck: Boolean = false,
    private val withDialog: Boolean = true,
    uuid: UUID? = null,
    priority: Int = 500,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    taskProcessor: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList(),
) : IkeyJobFlowProvider<IKeyEmulateLongKeyJob.Result>(type, priority, uuid ?: UUID.randomUUID(), taskProcessor) {

    data class Result(override val allOk: Boolean = true) : JobFlowProvider.Result(), JobResult.AllOK

    private val strJobNamePattern by lazy { getStr(R.string.smk_lk_emulating) }
    private val strSendingDumpPattern by lazy { getStr(R.string.smk_lk_sending_dump) }
    private val strUnsupportedKeyPattern by lazy { getStr(R.string.smk_lk_not_supported_key) }
    private val strWrongDumpSizePattern by lazy { getStr(R.string.smk_lk_wrong_dump_size) }
    private val strDumpNotSet by lazy { getStr(R.string.wms_dump_not_set) }
    private val strCpuNotOn by lazy { getStr(R.string.ble_ikey_status_cpu_not_on) }
    private val strWarningTitle by lazy { getStr(R.string.cs_warning_title) }

    override fun jobName(): String = "iKey long key emulation"

    override suspend fun provideFlow(): Flow<Result> = flow {
        val device = requireIKEY()
        update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD))
        notifyUIStarted()

        if (!overrideCPUCheck && !device.cpuOn()) {
            throw JobFlowProvider.EndpointThrowable(strWarningTitle, strCpuNotOn)
        }

        val definition = IKeyProtocol.getSendableKeyDefinition(key)
        val keyName = definition.localizedName(dependencies.context)
        if (!IKeyProtocol.isSupportedKey(definition.deviceId) || definition.dumpLength == null) {
            throw IllegalArgumentException(MessageFormat.format(strUnsupportedKeyPattern, keyName))
        }
        val dump = key.dump ?: throw IllegalArgumentException(strDumpNotSet)
        if (dump.size != definition.dumpLength) {
            throw IllegalArgumentException(
                MessageFormat.format(strWrongDumpSizePattern, keyName, definition.dumpLength, dump.size)
            )
        }

        val jobName = MessageFormat.format(strJobNamePattern, keyName)
        if (withDialog) showDialog()
        update(dialog.copy(jobName = jobName, operationName = MessageFormat.format(strSendingDumpPattern, keyName)))

        val packets = TMD5SDumpUploader.generateWriteSequence(
            device.packetLenght - BLE_HEADER_SIZE - DUMP_PACKET_HEADER_SIZE,
            dump,
            definition.sqlId,
            doNotToggleWrite = true,
            iButtonCode = if (definition.sqlId in CODE_WITH_DUMP_KEYS) key.code else null,
        )
        packets.forEachIndexed { index, packet ->
            val answer = writeAndWaitForAnyNotification(packet, PACKET_TIMEOUT_MS)
            if (!answer.contentEquals(SharedProtocol.RESPONSE_OK)) onUnexpectedAnswer(UnexpectedAnswerException(packet, answer))
            update(dialog.copy(progress = index + 1, overallProgress = packets.size))
        }

        val request = IKeyProtocol.getEmulationRequest(definition.codeLength, definition.deviceId, key.code, null)
        coroutineScope {
            val waiting = async(start = CoroutineStart.UNDISPATCHED) {
                waitForExactNotification(IKeyProtocol.EMULATE_SHORT_KEY_RESPONSE, PACKET_TIMEOUT_MS)
            }
            write(request)
            waiting.await()
        }

        requireIKEY().applyStateEvent(IKeyStateEvent.EmulatingKeyEvent(definition.deviceId, key.code)).update()
        emit(Result())
    }

    private companion object {
        const val BLE_HEADER_SIZE = 3
        const val DUMP_PACKET_HEADER_SIZE = 11
        const val PACKET_TIMEOUT_MS = 2000L

        /**
         * iButton keys whose code goes after their memory dump.
         */
        val CODE_WITH_DUMP_KEYS: Set<Int> by lazy {
            setOf(Key.DS1992, Key.DS1993, Key.DS1994, Key.DS1995, Key.DS1996, Key.TM2004).map { it.sqlId }.toSet()
        }
    }
}
