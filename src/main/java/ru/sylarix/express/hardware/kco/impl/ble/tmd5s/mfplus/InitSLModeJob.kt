/*
 * Runs a Mifare Plus security-level initialization as a Kotlin flow that drives the duplicator
 * protocol and a progress dialog. The flow sends three keys in a fixed order (master, card config,
 * L3 switch), starts SL mode init, then waits for card events until one reports success. If the
 * device rejects any key send, or an unexpected card response arrives, the flow ends by throwing
 * EndpointThrowable. A successful run emits a single Result(true) and then stays suspended until
 * the collector cancels it.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.MFPlusSLEvent
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MFPlusSLKeys
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MFPlusSLMode
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions

/**
 * The three byte arrays go unchanged to sendSLKey. slType selects both the mode passed to
 * initSLMode and the name and completion strings shown in the dialog.
 */
class InitSLModeJob(
    private val masterKey: ByteArray,
    private val cardConfig: ByteArray,
    private val l3Switch: ByteArray,
    private val slType: MFPlusSLMode,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : Gen3DuplicatorJobProvider<InitSLModeJob.Result>(type, priority, uuid, stateProcessors) {

    class Result(val success: Boolean) : JobFlowProvider.Result()

    /**
     * These strings are resolved through getStr only on first access, so a message the run never
     * shows is never loaded.
     */
    private val strJobName by lazy {
        getStr(if (slType == MFPlusSLMode.SL1) R.string.mfplus_init_sl1_job_name else R.string.mfplus_init_sl3_job_name)
    }
    private val strMessageSendingKeys by lazy { getStr(R.string.mfplus_init_sl_sending_keys) }
    private val strBringTagToTheReader by lazy { getStr(R.string.mfplus_init_sl_bring_tag_to_the_reader) }
    private val strWarning by lazy { getStr(R.string.cs_warning_title) }
    private val strNotSupported by lazy { getStr(R.string.mfplus_init_sl_operation_not_supported) }
    private val strOk by lazy { getStr(R.string.cs_ok) }
    private val strAllDoneSL1 by lazy { getStr(R.string.mfplus_init_all_done_sl1) }
    private val strAllDoneSL3 by lazy { getStr(R.string.mfplus_init_all_done_sl3) }
    private val strWriteError by lazy { getStr(R.string.mfplus_init_write_error) }
    private val strAlreadyInSL1Mode by lazy { getStr(R.string.mfplus_init_all_already_sl1) }
    private val strAlreadyInSL3Mode by lazy { getStr(R.string.mfplus_init_all_already_sl3) }
    private val strUnexpectedAnswer by lazy { getStr(R.string.mfplus_init_unexpected_answer) }
    private val strUnexpectedAnswerPattern by lazy { getStr(R.string.mfplus_init_unexpected_answer_pattern) }

    override fun jobName() = "Setting Mifare Plus SL mode..."

    override suspend fun provideFlow(): Flow<Result> = flow {
        notifyUIStarted()
        showDialog()
        update(dialog.copy(jobName = strJobName, operationName = strMessageSendingKeys))
        // A false result from any of the three sends throws before initSLMode is reached. The
        // later keys are then never sent.
        throwErrorIfSendKeyFailed(tmd5sProtocol.plus.sendSLKey(this@InitSLModeJob, masterKey, MFPlusSLKeys.MASTER))
        throwErrorIfSendKeyFailed(tmd5sProtocol.plus.sendSLKey(this@InitSLModeJob, cardConfig, MFPlusSLKeys.CARD_CONFIG))
        throwErrorIfSendKeyFailed(tmd5sProtocol.plus.sendSLKey(this@InitSLModeJob, l3Switch, MFPlusSLKeys.L3SWITCH))
        tmd5sProtocol.plus.initSLMode(this@InitSLModeJob, slType)
        // From here the job only waits for the card, and the outcome arrives as events in the loop
        // below.
        update(dialog.copy(jobName = strJobName, operationName = strBringTagToTheReader))
        while (true) {
            // A timeout only means no tag yet; keep waiting
            val event = try {
                tmd5sProtocol.plus.waitInitSLModeEvent(this@InitSLModeJob)
            } catch (e: TimeoutCancellationException) {
                continue
            }
            // Success maps to null, which ends the loop. AlreadyInSL1, AlreadyInSL3 and WriteError
            // show their message and keep waiting, so the user can present another tag.
            // UnexpectedResponse aborts the job, with the raw response pretty-printed into the
            // pattern text.
            val message = when (event) {
                is MFPlusSLEvent.Success -> null
                is MFPlusSLEvent.AlreadyInSL1 -> strAlreadyInSL1Mode
                is MFPlusSLEvent.AlreadyInSL3 -> strAlreadyInSL3Mode
                is MFPlusSLEvent.WriteError -> strWriteError
                is MFPlusSLEvent.UnexpectedResponse -> throw JobFlowProvider.EndpointThrowable(
                    strUnexpectedAnswer,
                    MessageFormat.format(strUnexpectedAnswerPattern, with(PrimitiveExtensions) { event.response.toPrettyString() })
                )
            }
            if (message == null) break
            // The dialog keeps the job name from the earlier copy, and the progress bar is hidden
            // while a message is shown.
            update(dialog.copy(operationName = message, showProgressBar = false))
        }
        // This flow emits a result only from this line, after a Success event. Failures leave it
        // through exceptions instead.
        emit(Result(true))
        uiDispatcher = "INITSLMODEJOB"
        update(
            dialog.copy(
                operationName = if (slType == MFPlusSLMode.SL1) strAllDoneSL1 else strAllDoneSL3,
                negativeButtonText = strOk,
                showProgressBar = false
            )
        )
        // Keep the flow open until the collector cancels it
        while (true) {
            // This loop never ends by itself, so the completion dialog stays up until the
            // collector cancels the flow.
            delay(5000)
        }
    }

    /**
     * Turns a false key-send result into an EndpointThrowable with the warning title and the
     * not-supported message.
     */
    private fun throwErrorIfSendKeyFailed(sent: Boolean) {
        if (!sent) throw JobFlowProvider.EndpointThrowable(strWarning, strNotSupported)
    }
}
