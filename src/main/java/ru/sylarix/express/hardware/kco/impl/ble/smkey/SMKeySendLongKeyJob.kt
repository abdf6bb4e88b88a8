/*
 * Uploads a stored long key dump to a connected SMKey over BLE, either writing it or emulating it,
 * as a flow-based duplicator job. The job resolves the key type from the model, shows a progress
 * dialog, then checks that the key is supported, the dump exists and has the right length,
 * emulation is allowed and firmware is new enough. Any failed check throws before anything is
 * sent. If all checks pass, the dump goes through smkeyProtocol.sendDump with progress fed back
 * into the dialog. A write or emulation event is then published and a successful Result is
 * emitted.
 */
package ru.sylarix.express.hardware.kco.impl.ble.smkey

import java.util.LinkedList
import java.util.UUID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyDumpUploader
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyEvent
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.floatOrZero
import ru.sylarix.keys.Key

class SMKeySendLongKeyJob
constructor(
    private val key: KeysModel,
    private val emulation: Boolean = false,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    taskProcessor: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : Gen3DuplicatorJobProvider<SMKeySendLongKeyJob.Result>(
    type,
    priority,
    uuid,
    taskProcessor
) {
    // Success Result carrying the allOk flag; this job only ever emits it with true, since
    // failures surface as exceptions.
    class Result(override val allOk: Boolean) :
        JobFlowProvider.Result(),
        JobResult.AllOK

    override fun jobName() = "Writing long keys"

    private lateinit var strJobName: String
    private lateinit var strKeyName: String
    // The emulation flag picks which pattern is used; the lazy lookup defers getStr until first
    // use inside the flow.
    private val strJobNamePattern: String by lazy {
        getStr(if (emulation) R.string.smk_lk_emulating else R.string.smk_lk_writing)
    }
    private val strUnsupportedKeyPattern: String by lazy { getStr(R.string.smk_lk_not_supported_key) }
    private val strDumpNotSet: String by lazy {
        getStr(R.string.wms_dump_not_set)
    }
    private val strWrongDumpSizePattern: String by lazy {
        getStr(R.string.smk_lk_wrong_dump_size)
    }
    private val strMessagePatten: String by lazy {
        getStr(R.string.smk_lk_sending_dump)
    }

    private val strEmulationIsNotSupportedBy: String by lazy {
        getStr(R.string.smk_lk_emulation_not_supported)
    }

    private val strVersionIsTooLow: String by lazy {
        getStr(R.string.smk_lk_version_is_too_low)
    }

    private val strWarningTitle: String by lazy {
        getStr(R.string.cs_warning_title)
    }

    // Mutable view state for the progress dialog. Each field change is only shown after update()
    // is called again.
    private inner class UI(
        var step: String,
        var warning: String? = null,
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        /**
         * Pushes a copy of the current dialog with these fields. A non-null warning goes on a
         * second line under the step text. strJobName must already be set, or the lateinit read
         * throws.
         */
        fun update() {
            this@SMKeySendLongKeyJob.update(
                dialog.copy(
                    jobName = strJobName,
                    operationName = if (warning == null) {
                        step
                    } else {
                        "$step\r\n$warning"
                    },
                    progress = progress,
                    overallProgress = overallProgress
                )
            )
        }
    }

    override suspend fun provideFlow() = flow<Result> {
        CoroutineScope(coroutineContext)

        val key =
            Key.keyForDatabaseId(key.keyType)

        // Both names are set here, before any UI instance exists, because UI.update reads
        // strJobName.
        strKeyName = key.localizedName(dependencies.context)
        strJobName = java.text.MessageFormat.format(strJobNamePattern, strKeyName)

        notifyUIStarted()

        showDialog()

        update(
            dialog.copy(
                operationName = strJobName
            )
        )

        // The checks run in a fixed order and stop at the first failure. The dialog is already
        // visible by then, so the exception message names the key.
        if (!SMKeyDumpUploader.supportedKeys.contains(key)) {
            throw IllegalArgumentException(
                java.text.MessageFormat.format(
                    strUnsupportedKeyPattern, strKeyName
                )
            )
        }

        if (this@SMKeySendLongKeyJob.key.dump == null)
            throw IllegalArgumentException(strDumpNotSet)

        // The dump must match the expected length exactly, e.g. expected 64 with an actual 48
        // bytes fails and both numbers are formatted into the message.
        if (this@SMKeySendLongKeyJob.key.dump.size != key.getDumpLength()) {
            throw IllegalArgumentException(
                java.text.MessageFormat.format(
                    strWrongDumpSizePattern,
                    strKeyName,
                    key.getDumpLength(),
                    this@SMKeySendLongKeyJob.key.dump.size
                )
            )
        }

        if (emulation && !SMKeyDumpUploader.emulationSupportedKeys.contains(key))
            throw IllegalArgumentException(
                java.text.MessageFormat.format(
                    strEmulationIsNotSupportedBy,
                    strKeyName
                )
            )

        // The result is null when there is no connected BLE SMKey, in which case the firmware
        // check is skipped rather than failed.
        val version = getVersionFloat()

        if (version != null) {
            getMinSupportVersion(key).let {
                // For example, firmware "2.45" against the 2.49 minimum for UltralightC48p throws.
                // Other keys compare against 0.00.
                if (version < it.floatOrZero()) {
                    throw EndpointThrowable(
                        title = strWarningTitle,
                        userMessage = java.text.MessageFormat.format(strVersionIsTooLow, strKeyName, it)
                    )
                }
            }
        }

        UI(strJobName).run {
            update()
            overallProgress = 0
            progress = 0
            step = java.text.MessageFormat.format(strMessagePatten, strKeyName)
            update()

            // The callback's first argument sets the per-step progress and the second the overall
            // progress, each redrawing the dialog.
            smkeyProtocol.sendDump(
                this@SMKeySendLongKeyJob,
                { p, t ->
                    overallProgress = t
                    progress = p
                    update()
                },
                this@SMKeySendLongKeyJob.key.dump, this@SMKeySendLongKeyJob.key.keyType, emulation, false, true
            )
        }

        // Only reached after sendDump returns normally. The event type mirrors the emulation flag.
        if (emulation) {
            updateSMKeyEvent(
                SMKeyEvent.EmulationEvent(
                    Key.keyForDatabaseId(
                        this@SMKeySendLongKeyJob.key.keyType
                    )
                )
            )
        } else {
            updateSMKeyEvent(
                SMKeyEvent.WriteEvent(
                    Key.keyForDatabaseId(
                        this@SMKeySendLongKeyJob.key.keyType
                    )
                )
            )
        }

        // A single success Result is emitted as the last step.
        emit(Result(true))
    }

    // Returns the firmware version as a float only if the device can be viewed as a BLE SMKey and
    // reports itself connected. Otherwise it returns null.
    private fun getVersionFloat(): Float? {

        return device?.let {
            CompatibleDevices.asBleSMKey(it)?.let {
                return@let if (it.isConnected() && it.isConnected()) {
                    it.firmwareVersion?.floatOrZero()
                } else {
                    null
                }
            }
        }
    }

    // Lowest firmware version able to handle the given key type
    private fun getMinSupportVersion(key: Key) = when (key) {
        is Key.UltralightC48p -> "2.49"
        else -> "0.00"
    }
}
