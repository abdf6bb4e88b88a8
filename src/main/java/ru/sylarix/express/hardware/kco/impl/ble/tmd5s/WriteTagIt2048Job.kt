/*
 * Writes a stored TagIt2048 key dump to a connected TMD5S BLE device as one flow job. The flow
 * checks the key type, the dump and the device firmware, then sends the upload packets one at a
 * time, each held back until an OK notification arrives for the one before. It then waits for a
 * notification confirming the write mode before recording that mode on the device and emitting a
 * successful Result. Any failed check or wait throws out of the flow instead of emitting a Result.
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
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asBleTMD5S
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.base.operation.ble.WaitBleNotificationOperation
import ru.sylarix.express.hardware.kco.impl.ble.BleJobFlowProvider
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.floatOrZero
import ru.sylarix.keys.Key

class WriteTagIt2048Job(private val key: KeysModel, type: JobFlowProvider.Type = JobFlowProvider.Type.UI, priority: Int = 500, uuid: UUID = UUID.randomUUID(),
                        stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList())
    : BleJobFlowProvider(type, priority, uuid, stateProcessors) {
    
    /**
     * Only the success path emits a Result, so allOk is true whenever one is produced.
     */
    class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK
    
    
    private val strJobName: String by lazy { getStr(R.string.wis_tagit2048_job_name) }
    private val strWrongKeyPattern: String by lazy { getStr(R.string.wis_tagit2048_job_emulate_name) }
    private val strDumpNotSet: String by lazy { getStr(R.string.wis_tagit2048_wrong_key_pattern) }
    private val strWrongDumpSize: String by lazy { getStr(R.string.wis_tagit2048_wrong_size_pattern) }
    private val strSendingKey: String by lazy { getStr(R.string.wis_tagit2048_sending_key) }
    private val strVersionIsTooLow: String by lazy { getStr(R.string.icd_tagit_tmd5s_version_is_too_low_pattern) }
    
    
    /**
     * Holds the dialog fields that change while the job runs; update() adds any warning to the
     * step text after a CRLF and pushes a copy of the current dialog.
     */
    private inner class UI(var step: String, var warning: String? = null, var progress: Int? = null, var overallProgress: Int? = null) {
        fun update() {
            val step = if (warning == null) step else "$step\r\n$warning"
            update(dialog.copy(jobName = strJobName, operationName = step, progress = progress, overallProgress = overallProgress))
        }
    }
    
    
    override fun jobName(): String = "Writing TagIt2048 tag"
    /**
     * Set to the packet count before sending, so with 10 packets the dialog shows progress 0 to 9
     * out of 10.
     */
    private var overallProgress = 0
    /**
     * Counts packets that have been acknowledged; it is raised after each await, so the last value
     * is not shown in the dialog.
     */
    private var progress = 0
    override suspend fun provideFlow(): Flow<Result> =
        flow {
            // Built from the collector's context, so the async waiters below are children of the
            // flow's job and are cancelled with it.
            val scope = CoroutineScope(coroutineContext)
            notifyUIStarted()
            showDialog()
            
            update(dialog.copy(jobName = strJobName))
            
            // A key type that does not map to TagIT2048 stops the job here, and the type id is
            // formatted into the error text.
            val keyClass = Key.keyForDatabaseId(key.keyType) as? Key.TagIT2048 ?: run {
                throw IllegalArgumentException(MessageFormat.format(strWrongKeyPattern, key.keyType))
            }
            // Both the dump and the code must be present, even though only the dump is sent.
            if (key.dump == null || key.code == null) {
                throw IllegalArgumentException(strDumpNotSet)
            }
            // The dump must match the key class length exactly; a shorter or longer dump is
            // rejected before anything is sent.
            if (key.dump.size != keyClass.dumpLength) {
                throw IllegalArgumentException(MessageFormat.format(strWrongDumpSize, keyClass.dumpLength, key.dump.size))
            }
            
            
            // WRITE KEY
            val ui = UI(strJobName)
            ui.update()
            
            // The version check runs after the dialog is shown, so the error message replaces a
            // visible job.
            if (!isFirmwareVersionIsOk()) {
                throw EndpointThrowable(strJobName, MessageFormat.format(strVersionIsTooLow, "1.94"))
            }
            
            ui.overallProgress = overallProgress
            ui.progress = progress
            ui.step = strSendingKey
            ui.update()
            
            val packetStream = TMD5SDumpUpLoader.generateWriteSequence(key.dump, key.keyType)
            overallProgress = packetStream.size
            packetStream.forEach { packet ->
                ui.overallProgress = overallProgress
                ui.progress = progress
                ui.update()
                // Start waiting for the confirmation before the packet is sent
                val deferred = scope.async { waitForExactNotification(SharedProtocol.RESPONSE_OK, 1000) }
                deferred.start()
                
                writeBle(packet)
                
                // A failure thrown by the waiter comes out here and ends the flow, so no further
                // packets are sent.
                deferred.await()
                
                progress++
            }
            
            val operation: WaitBleNotificationOperation = waitNotificationInstance()
            // The filter returns null for any notification that is not a TagIt2048 write-mode
            // message, so only that reply completes the wait.
            operation.notificationFilter = { data -> if (TMD5SMode.isWriteTagIt2048(data)) data else null }
            
            operation.run(3, TimeUnit.SECONDS)
            
            
            // SUCCESS
            device.asBleTMD5S()?.let { d ->
                updateDevice(d.applyMode(TMD5SMode.WriteTagIt2048Mode()))
            }
            
            emit(Result(true))
        }
    
    
    /**
     * Returns false when there is no device, it is not a TMD5S, it is disconnected or its firmware
     * version is null; otherwise both versions are compared as floats, so "1.95" passes against
     * "1.94".
     */
    private fun isFirmwareVersionIsOk(): Boolean {
        device?.asBleTMD5S()?.let { device ->
            if (device.isConnected && device.isConnected && device.firmwareVersion != null) {
                if (device.firmwareVersion!!.floatOrZero() >= "1.94".floatOrZero()) {
                    return true
                }
            }
        }
        return false
    }
}
