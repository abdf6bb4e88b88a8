package ru.sylarix.express.hardware.kco.impl.ble.shared.online.ul.registry

import java.text.MessageFormat
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.CommandResult
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class SMKeyOnlineWritePagesLastStepJob(
    private val pages: List<Page>,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SMKeyOnlineWritePagesLastStepJob.ULResult>(type, priority, uuid) {

    override suspend fun provideFlow(): Flow<ULResult> = flow {
        notifyUIStarted()

        // Only pages 2 to 15 are written, from the highest number down; others are dropped
        // silently. An empty result emits Success straight away, and duplicate page numbers are
        // each written.
        pages.filter { it.pageNumber in 2..15 }
            .sortedByDescending { it.pageNumber }
            .map { it.pageNumber to it.page }
            .forEach { page ->
                val str = MessageFormat.format(strWritingPage, page.first)
                var success = false

                // Up to three write attempts per page
                for (attempt in 0 until 3) {
                    // Write one page
                    val result =
                        gen3Protocol.ultralight.writeUltralightPage(this@SMKeyOnlineWritePagesLastStepJob, page.first, page.second) {
                            // The write call runs this to prompt for the tag, then waits 100 ms.
                            emit(ULResult.BringTagToTheReader(strBringTagToTheReader))
                            delay(100)
                        }

                    if (result is CommandResult.UnexpectedAnswer) {
                        emit(ULResult.FatalError(str, msg = MessageFormat.format(strUnexpectedResponse, result.response.toPrettyString())))
                        // Ending the flow here skips the remaining pages and never emits Success,
                        // while pages already written stay written.
                        return@flow
                    } else {
                        // Any other result type throws IllegalArgumentException; passing also
                        // smart-casts result so result.result can be read.
                        require(result is CommandResult.OK)
                    }

                    // Code 1 stops the retries for this page; -1 ends the whole job.
                    when (result.result) {
                        (-1).toByte() -> {
                            emit(ULResult.FatalError(str, msg = strUltralightNotSupported))
                            return@flow
                        }

                        // Any other code means the write has to be retried
                        (-2).toByte() -> {}
                        1.toByte() -> {
                            success = true
                            break
                        }
                    }
                }

                // Reached only when all three attempts failed.
                if (!success) {
                    emit(ULResult.FatalError(str, msg = MessageFormat.format(strWritePageError, page.first)))
                    return@flow
                }
            }

        emit(ULResult.Success(strAllOk))
    }

    sealed class ULResult(val step: String) : JobFlowProvider.Result() {
        class BringTagToTheReader(step: String) : ULResult(step)
        class Step(step: String) : ULResult(step)
        class Success(step: String) : ULResult(step)
        class FatalError(step: String, val tr: Throwable? = null, val msg: String) : ULResult(step)
    }

    /**
     * ByteArray compares by reference in a data class, so equality and hash use array content
     * instead.
     */
    data class Page(val pageNumber: Int, val page: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Page
            if (pageNumber != other.pageNumber) return false
            if (!page.contentEquals(other.page)) return false
            return true
        }

        override fun hashCode(): Int {
            var result = pageNumber
            result = 31 * result + page.contentHashCode()
            return result
        }
    }

    private val strBringTagToTheReader by lazy { MessageFormat.format(getStr(R.string.smkulreg_job_bring_to_the_reader), requireDevice().name) }
    private val strUnexpectedResponse by lazy { getStr(R.string.smkulreg_job_unexpected_device_response) }
    private val strUltralightNotSupported by lazy { MessageFormat.format(getStr(R.string.smkulreg_job_not_supported), requireDevice().name) }
    private val strWritingPage by lazy { getStr(R.string.smkulreg_writing_page_pattern) }
    private val strWritePageError by lazy { getStr(R.string.smkulreg_writing_page_error_pattern) }
    private val strAllOk by lazy { getStr(R.string.smkulreg_writing_pages_all_ok) }
}
