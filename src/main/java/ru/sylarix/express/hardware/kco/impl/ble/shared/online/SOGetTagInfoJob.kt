/*
 * Reads the type information of the tag held to a Gen3 device and reports progress as a cold flow
 * of results. provideFlow switches the device to application mode and emits a start step. It then
 * asks the tag-info protocol for the tag, passing a callback that prompts for a tag and waits. The
 * protocol's answer becomes one final result: tag info, a fatal error, or a tag prompt. The
 * user-facing texts are resolved lazily on first read.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.online

import java.text.MessageFormat
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions

class SOGetTagInfoJob(
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SOGetTagInfoJob.IntermediateResult>(type, priority, uuid) {

    /**
     * Lazy, so requireDevice() and the resource lookup run only when first read inside the flow;
     * the device name fills the pattern's {0} slot.
     */
    private val strStarted by lazy {
        MessageFormat.format(
            getStr(R.string.smkon_step_0_designating_type_pattern),
            requireDevice().name
        )
    }

    /**
     * Internal, and re-emitted by the polling callback each time no tag is found.
     */
    internal val strBringTagToTheReader by lazy {
        MessageFormat.format(
            getStr(R.string.smkon_step_0_designating_type_tag_not_found_pattern),
            requireDevice().name
        )
    }

    private val strUnexpectedResponse by lazy {
        getStr(R.string.kco_unexpected_response)
    }

    private val strTagInfoReceived by lazy {
        getStr(R.string.smkon_step_0_tag_info_received)
    }

    private val strSakAtqaNotSupported by lazy {
        getStr(R.string.smkon_online_not_supported_conf)
    }

    private val strNotSupportedTagType by lazy {
        getStr(R.string.smkon_this_function_does_not_support_this_tag_type)
    }

    /**
     * Nothing runs until the flow is collected, and each collection repeats the mode switch and
     * the polling.
     */
    override suspend fun provideFlow(): Flow<IntermediateResult> = flow {
        notifyUIStarted()
        val idi = this@SOGetTagInfoJob

        // switch to app mode
        gen3Protocol.switchToApplicationMode(idi)
        // Emitted only after switchToApplicationMode returns.
        emit(IntermediateResult.StepResult(strStarted))

        // poll tag info; the callback prompts for a tag while none is found
        when (
            val tagInfoResult = gen3Protocol.tagInfo.tagInfo(
                idi,
                suspend {
                    // Emitted from inside the flow builder each time tagInfo invokes this
                    // callback.
                    emit(IntermediateResult.BringTagToTheReader(strBringTagToTheReader))
                    // Each invocation suspends 2000 ms before control returns to tagInfo, which
                    // paces the repeated prompts.
                    delay(2000)
                }
            )
        ) {
            is TagInfoProtocol.TagInfoResult.Success -> {
                emit(
                    IntermediateResult.TagInfoReceived(
                        strTagInfoReceived,
                        tagInfoResult.tagInfo
                    )
                )
            }
            is TagInfoProtocol.TagInfoResult.UnexpectedResponse -> {
                // The same formatted text serves as both step and msg, with the response bytes
                // rendered by toPrettyString as {0}.
                emit(
                    IntermediateResult.FatalError(
                        MessageFormat.format(
                            strUnexpectedResponse,
                            with(PrimitiveExtensions) { tagInfoResult.response.toPrettyString() }
                        ), msg = MessageFormat.format(
                            strUnexpectedResponse,
                            with(PrimitiveExtensions) { tagInfoResult.response.toPrettyString() }
                        )
                    )
                )
            }
            is TagInfoProtocol.TagInfoResult.StrangeMifarePlus -> {
                // sak fills {0} and atqa fills {1}, while the step text stays the start message.
                val errStr = MessageFormat.format(strSakAtqaNotSupported, tagInfoResult.sak, tagInfoResult.atqa)
                emit(
                    IntermediateResult.FatalError(strStarted, msg = errStr)
                )
            }
            is TagInfoProtocol.TagInfoResult.UnknownType -> {
                emit(IntermediateResult.FatalError(
                    strNotSupportedTagType, msg = strNotSupportedTagType))
            }
            // Matched as a single object rather than by type, this ends the flow with a prompt
            // instead of an error.
            TagInfoProtocol.TagInfoResult.NoTag -> {
                emit(IntermediateResult.BringTagToTheReader(strBringTagToTheReader))
            }
        }
    }

    /**
     * Every subtype carries its user-facing step text; in this job FatalError is always built
     * without a throwable.
     */
    sealed class IntermediateResult(
        val step: String
    ) : JobFlowProvider.Result() {
        class StepResult(step: String) : IntermediateResult(step)
        class BringTagToTheReader(step: String) : IntermediateResult(step)
        class TagInfoReceived(step: String, val tagInfo: TagInfoProtocol.TagInfo) : IntermediateResult(step)
        class FatalError(step: String,
                         val tr: Throwable? = null,
                         val msg: String?
        ) : IntermediateResult(step)
    }
}
