/*
 * Checks a sector key pair, sends it to the reader, and waits for the reader to switch into read
 * or write mode. If the reader reports a recognised mode, that mode is applied to the device and
 * Result(true) is emitted; otherwise Result(false) is emitted. All steps run inside a cold flow,
 * so nothing is checked or sent until a collector subscribes. A failed check throws before
 * anything is sent.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus

import android.util.Log

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider

/**
 * Задание на отправку пары ключей в ридер
 */
class SendMFPlusCryptoKeysJob(
    private val task: MifarePlusSectorCryptoKeyPair,
    // будет ли использован после этого для чтения
    private val sendForReading: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<SendMFPlusCryptoKeysJob.Result>> = LinkedList()
) : Gen3DuplicatorJobProvider<SendMFPlusCryptoKeysJob.Result>(type, priority, uuid, stateProcessors) {

    /**
     * These strings are lazy, so they are resolved only when a check fails. They are MessageFormat
     * patterns filled with the key letter and size, or with the sector number.
     */
    private val strWrongCryptoKeySize by lazy { getStr(R.string.mfplus_wrong_size_pattern) }
    private val strWrongCryptoKeySector by lazy { getStr(R.string.mfplus_wrong_sector_pattern) }

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }
    // c'tor and class fields ----------------------------------------------------------------------

    // helpers -------------------------------------------------------------------------------------
    @Suppress("DEPRECATION") // в данном контексте все ок
    override suspend fun provideFlow(): Flow<SendMFPlusCryptoKeysJob.Result> {
        return flow {
            // prepare
            notifyUIStarted()
            // Each key must be exactly 16 bytes. For example, a 6-byte key A throws, with "A" and
            // 6 passed as the format arguments.
            if (task.keyA.size != 16) {
                throw IllegalArgumentException(MessageFormat.format(strWrongCryptoKeySize, "A", task.keyA.size))
            }
            if (task.keyB.size != 16) {
                throw IllegalArgumentException(MessageFormat.format(strWrongCryptoKeySize, "B", task.keyB.size))
            }
            // Only sectors 0 to 15 pass this check; for example, -1 or 16 throws.
            if (task.sector < 0 || task.sector >= 16) {
                throw IllegalArgumentException(MessageFormat.format(strWrongCryptoKeySector, task.sector))
            }

            // do job
            val plus = tmd5sProtocol.plus
            // The keys are sent before waiting. The sendForReading flag selects both how the keys
            // are sent and which wait call runs next.
            plus.sendMifarePlusKeysPair(this@SendMFPlusCryptoKeysJob, task, sendForReading, true)
            val res = try {
                if (sendForReading) plus.waitMifareReadMode(this@SendMFPlusCryptoKeysJob) else plus.waitMifareWriteMode(this@SendMFPlusCryptoKeysJob, null)
            } catch (e: TimeoutCancellationException) {
                Log.e("SendPlusKeys", "Mode wasn't changed (READ = $sendForReading).")
                emit(Result(false))
                return@flow
            }
            // In read mode the response is decoded directly. In write mode only the two recognised
            // MIFARE Plus write responses (4b and 7b) produce a mode; any other response leaves
            // mode null.
            val mode = when {
                sendForReading -> {
                    TMD5SMode.modeFromBytes(res)
                }
                TMD5SMode.isWriteMifarePlus4b(res) -> {
                    TMD5SMode.WriteMFPlus4bMode()
                }
                TMD5SMode.isWriteMifarePlus7b(res) -> {
                    TMD5SMode.WriteMFPlus7bMode()
                }
                else -> null
            }
            // The device is updated only when a mode was found. The emitted flag uses the same
            // null check, so Result(true) always means the device was updated.
            if (mode != null) {
                val updated = requireTMD5S().applyMode(mode)
                updateDevice(updated)
            }
            emit(Result(mode != null))
        }
    }
    // helpers -------------------------------------------------------------------------------------

    // info classes --------------------------------------------------------------------------------
    class Result(val allOk: Boolean) : JobFlowProvider.Result()
    // info classes --------------------------------------------------------------------------------
}
