package ru.sylarix.express.hardware.kco.impl.ble.ikey.v2

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.ble.protocol.ikey.v2.IKeyV2StateEvent
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SDumpUploader
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

/**
 * Emulates a key with a dump on the iKey v2: the dump is loaded packet by packet, then the
 * emulation request starts it.
 */
class EmulateLongKeyODV2JobProvider(
    private val key: KeysModel,
    uuid: UUID = UUID.randomUUID(),
    priority: Int = 500,
    taskProcessor: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList(),
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
) : IkeyV2JobFlowProvider<EmulateLongKeyODV2JobProvider.Result>(type, priority, uuid, taskProcessor) {

    data class Result(override val allOk: Boolean = true) : JobFlowProvider.Result(), JobResult.AllOK

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    init {
        IkeyExpressApplication.getAppComponent().inject(this)
    }

    private val strJobNamePattern by lazy { getStr(R.string.smk_lk_emulating) }
    private val strSendingDumpPattern by lazy { getStr(R.string.smk_lk_sending_dump) }
    private val strUnsupportedKeyPattern by lazy { getStr(R.string.smk_lk_not_supported_key) }
    private val strWrongDumpSizePattern by lazy { getStr(R.string.smk_lk_wrong_dump_size) }
    private val strDumpNotSet by lazy { getStr(R.string.wms_dump_not_set) }

    override fun jobName(): String = "iKey v2 long key emulation"

    override suspend fun provideFlow(): Flow<Result> = flow {
        val device = requireIKEY2()
        update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD))
        notifyUIStarted()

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

        showDialog()
        update(
            dialog.copy(
                jobName = MessageFormat.format(strJobNamePattern, keyName),
                operationName = MessageFormat.format(strSendingDumpPattern, keyName),
            )
        )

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

        coroutineScope {
            val waiting = async(start = CoroutineStart.UNDISPATCHED) {
                waitForExactNotification(IKeyProtocol.EMULATE_SHORT_KEY_RESPONSE, PACKET_TIMEOUT_MS)
            }
            write(IKeyProtocol.getEmulationRequest(definition.codeLength, definition.deviceId, key.code, null))
            waiting.await()
        }

        with(requireNotNull(deviceViewModel.asBleIKeyV2)) {
            applyStateEvent(IKeyV2StateEvent.EmulatingKeyEvent(definition.deviceId, key.code))
            withContext(Dispatchers.Main) { deviceViewModel.update(this@with) }
        }
        emit(Result())
    }

    private companion object {
        const val BLE_HEADER_SIZE = 3
        const val DUMP_PACKET_HEADER_SIZE = 11
        const val PACKET_TIMEOUT_MS = 2000L

        val CODE_WITH_DUMP_KEYS: Set<Int> by lazy {
            setOf(Key.DS1992, Key.DS1993, Key.DS1994, Key.DS1995, Key.DS1996, Key.TM2004).map { it.sqlId }.toSet()
        }
    }
}
