/*
 * Writes an ICode key dump to a connected TMD5S device over BLE and reports progress through the
 * job dialog. provideFlow first checks the key type, that the dump is present and its length. For
 * every type except ICode28 it also checks the firmware version. It then sends each command of the
 * generated write sequence and waits for an OK notification after each one. Finally it waits for a
 * write-ICode mode notification, applies the matching mode to the device and emits a successful
 * Result, with the UI inner class copying its fields into the shared dialog on each update.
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
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.floatOrZero
import ru.sylarix.keys.Key

class WriteICodeJob(
    private val key: KeysModel,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>?> = LinkedList<JobFlowProvider.StateProcessor<Result>>()
) : BleJobFlowProvider(type, priority, uuid, stateProcessors) {

    /**
     * overallProgress becomes the command count once the sequence is built, and progress counts
     * confirmed commands; both start at 0.
     */
    private var overallProgress = 0
    private var progress = 0

    /**
     * Localized strings resolved on first use; the pattern variants are filled by MessageFormat
     * with the values passed where they are used.
     */
    private val strJobName by lazy { getStr(R.string.wis_job_name) }
    private val strWrongKeyPattern by lazy { getStr(R.string.wis_wrong_key_pattern) }
    private val strDumpNotSet by lazy { getStr(R.string.wms_dump_not_set) }
    private val strWrongDumpSize by lazy { getStr(R.string.wis_wrong_size_pattern) }
    private val strSendingKey by lazy { getStr(R.string.wis_sending_key) }
    private val strVersionIsTooLowForICode by lazy { getStr(R.string.icd_8406479_tmd5s_version_is_too_low_pattern) }

    /**
     * Database ids this job accepts; the check in provideFlow rejects any other key.keyType before
     * any UI or BLE work.
     */
    private val supportedKeyTypes = arrayOf(
        Key.ICode8.sqlId,
        Key.ICode28.sqlId,
        Key.ICode40.sqlId,
        Key.ICode64.sqlId,
        Key.ICode79.sqlId
    )

    override suspend fun provideFlow(): Flow<Result> = flow {
        // Built from the flow's own context, so the async confirmation waiters run as children of
        // the collecting coroutine.
        val scope = CoroutineScope(coroutineContext)

        notifyUIStarted()
        showDialog()
        update(dialog.copy(operationName = strJobName))

        val icodeKey = Key.keyForDatabaseId(key.keyType)
        require(supportedKeyTypes.contains(key.keyType)) { MessageFormat.format(strWrongKeyPattern, key.keyType) }
        // A failed require throws IllegalArgumentException with the localized message, ending the
        // flow before anything is sent.
        require(key.dump != null && key.code != null) { strDumpNotSet }
        // The dump size has to match the length of this key's own type; the message reports the
        // expected length for key.keyType next to the actual size.
        require(key.dump!!.size == icodeKey.dumpLength) {
            MessageFormat.format(
                strWrongDumpSize,
                icodeKey.dumpLength,
                key.dump!!.size
            )
        }

        val ui = UI(strJobName)
        ui.update()

        // Only ICode28 skips the firmware check; for example, an ICode64 key on a device reporting
        // firmware 1.88 throws EndpointThrowable here.
        if (icodeKey != Key.ICode28) {
            if (!isFirmwareVersionIsOkForNewerIcodeVariants()) {
                throw EndpointThrowable(
                    strJobName,
                    MessageFormat.format(
                        strVersionIsTooLowForICode,
                        icodeKey.localizedName(dependencies.context),
                        "1.89"
                    )
                )
            }
        }

        ui.apply {
            this.overallProgress = this@WriteICodeJob.overallProgress
            this.progress = this@WriteICodeJob.progress
            this.step = strSendingKey
            update()
        }
        // With 12 commands the dialog shows 0/12 before the first write and 11/12 before the last
        // one.
        val commands = TMD5SDumpUpLoader.generateWriteSequence(key.dump!!, key.keyType)
        this@WriteICodeJob.overallProgress = commands.size
        for (command in commands) {
            ui.apply {
                this.overallProgress = this@WriteICodeJob.overallProgress
                this.progress = this@WriteICodeJob.progress
                update()
            }
            // The waiter is launched before writeBle, so an OK reply that arrives quickly is still
            // caught; await then suspends until that wait finishes.
            val confirmation = scope.async {
                waitForExactNotification(SharedProtocol.RESPONSE_OK, 1000L)
            }
            confirmation.start()
            writeBle(command)
            confirmation.await()
            // The increment is shown in the dialog on the next loop pass.
            progress++
        }

        val operation = waitNotificationInstance()
        // Returning null drops any notification that TMD5SMode.isWriteICode does not accept, so
        // only a write-ICode response completes the wait.
        operation.notificationFilter = { bytes ->
            bytes.let {
                if (TMD5SMode.isWriteICode(it)) {
                    it
                } else {
                    null
                }
            }
        }
        // Waits up to 3 seconds for the filtered response.
        val bytes = operation.run(3, TimeUnit.SECONDS)
        // A response starting with 0xCC carries the mode byte one position later
        val byteIndex = if (bytes[0] == (-52).toByte()) 6 else 5
        // Any mode byte outside the five ICode device ids maps to NotAMode.
        val target = when (bytes[byteIndex]) {
            Key.ICode8.deviceId -> TMD5SMode.WriteICode8Mode()
            Key.ICode28.deviceId -> TMD5SMode.WriteICode28Mode()
            Key.ICode40.deviceId -> TMD5SMode.WriteICode40Mode()
            Key.ICode64.deviceId -> TMD5SMode.WriteICode64Mode()
            Key.ICode79.deviceId -> TMD5SMode.WriteICode79Mode()
            else -> TMD5SMode.NotAMode()
        }
        // If the device is not a TMD5S, nothing is updated; otherwise the device returned by
        // applyMode replaces the current one.
        CompatibleDevices.asBleTMD5S(device)?.applyMode(target)?.let { updateDevice(it) }

        emit(Result(true))
    }

    /**
     * Returns true only when a device exists, is a TMD5S, is connected, reports a firmware version
     * and that version, compared through floatOrZero, is at least 1.89.
     */
    private fun isFirmwareVersionIsOkForNewerIcodeVariants(): Boolean {
        return device?.let { device ->
            CompatibleDevices.asBleTMD5S(device)?.let {
                it.isConnected() &&
                        it.isConnected() &&
                        it.firmwareVersion != null &&
                        it.firmwareVersion!!.floatOrZero() >= "1.89".floatOrZero()
            }
        } ?: false
    }

    override fun jobName(): String {
        return "Writing ICode tag"
    }

    /**
     * provideFlow only ever emits Result(true).
     */
    class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    private inner class UI(
        var step: String,
        var warning: String? = null,
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        /**
         * A warning, when set, is appended to the step text after a CRLF line break.
         */
        fun update() {
            this@WriteICodeJob.update(
                this@WriteICodeJob.dialog.copy(
                    jobName = strJobName,
                    operationName = if (warning == null) step else "$step\r\n$warning",
                    progress = progress,
                    overallProgress = overallProgress
                )
            )
        }
    }
}
