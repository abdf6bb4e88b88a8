/*
 * Writes an Ultralight key dump to a TMD5S device over BLE and reports progress in a dialog. The
 * flow first rejects keys whose type is not an Ultralight id, keys with no dump, and dumps of an
 * unexpected size. It then turns the dump into a sequence of write lines and sends them one at a
 * time, waiting for an OK notification after each. It next waits for the device to report
 * write-Ultralight mode, records that mode on the device, and emits one successful Result.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SDumpUpLoader
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.BleJobFlowProvider
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

class WriteUltralightJob(
    private val key: KeysModel,
    type: Type = Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<StateProcessor<Result>> = LinkedList()
): BleJobFlowProvider<WriteUltralightJob.Result>(type, priority, uuid, stateProcessors) {

    private val strJobName by lazy { getStr(R.string.wus_job_name) }
    private val strWrongKeyPattern by lazy { getStr(R.string.wus_wrong_key_pattern) }
    private val strDumpNotSet by lazy { getStr(R.string.wms_dump_not_set) }
    private val strWrongDumpSize by lazy { getStr(R.string.wus_wrong_size_pattern) }
    private val strSendingKey by lazy { getStr(R.string.wus_sending_key) }

    /**
     * The dump size only has to equal one of these three lengths; it is not paired with the id of
     * the key's own type.
     */
    private val ultralightIds = intArrayOf(Key.Ultralight16.sqlId, Key.Ultralight20.sqlId, Key.Ultralight41.sqlId)
    private val ultralightDumpLengths = intArrayOf(Key.Ultralight16.dumpLength!!, Key.Ultralight20.dumpLength!!, Key.Ultralight41.dumpLength!!)

    /**
     * Holds the dialog state for one step; update() pushes it into a copy of the current dialog.
     */
    private inner class UI(var step: String, var warning: String? = null, var progress: Int? = null, var overallProgress: Int? = null) {
        fun update() {
            update(dialog.copy(
                    jobName = strJobName,
                    operationName = (warning ?: step).let { if (warning == null) step else "$step\r\n$warning" },
                    progress = progress,
                    overallProgress = overallProgress
            ))
        }
    }

    /**
     * Counts the lines already written and becomes the dialog's progress value.
     */
    private var progress = 0
    /**
     * Total number of write lines, set once the write sequence is generated.
     */
    private var overallProgress = 0

    override suspend fun provideFlow(): Flow<Result> = flow {
        // The scope is built on this flow's own context, so the async wait below runs as a child
        // of the collecting coroutine.
        val scope = CoroutineScope(coroutineContext)
        notifyUIStarted()
        showDialog()
        update(dialog.copy(jobName = strJobName))
        // All three checks run before anything is written, so a bad key fails with a localized
        // message and the device is left untouched.
        if (key.keyType !in ultralightIds) throw IllegalArgumentException(MessageFormat.format(strWrongKeyPattern, key.keyType))
        if (key.dump == null) throw IllegalArgumentException(strDumpNotSet)
        if (key.dump!!.size !in ultralightDumpLengths) throw IllegalArgumentException(MessageFormat.format(strWrongDumpSize, " (${Key.Ultralight16.dumpLength}, ${Key.Ultralight20.dumpLength}, ${Key.Ultralight41.dumpLength}) ", key.dump!!.size))
        UI(strJobName).run {
            update()
            overallProgress = this@WriteUltralightJob.overallProgress
            progress = this@WriteUltralightJob.progress
            step = strSendingKey
            update()
            TMD5SDumpUpLoader.generateWriteSequence(key.dump!!, key.keyType!!).let { dumpList ->
                this@WriteUltralightJob.overallProgress = dumpList.size
                dumpList.forEach { writeLine ->
                    overallProgress = this@WriteUltralightJob.overallProgress
                    progress = this@WriteUltralightJob.progress
                    update()
                    // Start listening for the confirmation before the line is written
                    scope.async {
                        waitForExactNotification(SharedProtocol.RESPONSE_OK, 1000L)
                    }.apply { start() }.let {
                        writeBle(writeLine)
                        // Awaiting before the next line keeps writes strictly sequential, and any
                        // failure of the one-second wait surfaces here and stops the loop.
                        it.await()
                    }
                    this@WriteUltralightJob.progress++
                }
            }
            waitNotificationInstance().apply {
                // Only notifications recognized as write-Ultralight mode pass the filter; all
                // others map to null.
                notificationFilter = {
                    if (TMD5SMode.isWriteUltralight(it)) it
                    else null
                }
            }.let {
                // Waits up to three seconds for that mode notification.
                it.run(3, TimeUnit.SECONDS)
            }
            // The device record is only replaced when the device can be viewed as a TMD5S.
            CompatibleDevices.asBleTMD5S(device)?.applyMode(TMD5SMode.WriteUltralightMode())?.let { updateDevice(it) }
            // Success is the only value emitted; every failure reaches the collector as an
            // exception.
            emit(Result(true))
        }
    }

    override fun jobName() = "Writing Ultralight tag"

    class Result(override val allOk: Boolean): JobFlowProvider.Result(), JobResult.AllOK
}
