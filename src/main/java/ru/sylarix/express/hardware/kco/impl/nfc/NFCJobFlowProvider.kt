/*
 * Base class for dialog-driven jobs that wait for either a raw NFC tag or an NFC intent, each
 * delivered through its own LiveData source. getNFCEvent first takes any tag or intent that is
 * already waiting. If there is none, it updates and shows the job dialog and starts one wait per
 * source. It returns whichever wait finishes first and cancels the other. Each wait registers a
 * forever-observer that consumes the value from its source, removes itself and resumes the
 * suspended caller. Device protocol errors are turned into thrown job-flow throwables carrying
 * localized messages.
 */
package ru.sylarix.express.hardware.kco.impl.nfc

import android.content.Context
import android.content.Intent
import android.nfc.Tag
import android.os.Build
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import java.text.MessageFormat
import java.util.LinkedList
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.selects.select
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCIntentLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCRawTagLiveData
import ru.sylarix.express.hardware.kco.impl.ui.ActivityDialogJobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.nfc.INFCNFOProcessor
import ru.sylarix.express.hardware.nfc.NFCNFOProcessorImpl
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger

/**
 * Each provider gets its own NFCNFOProcessorImpl instance, and all INFCNFOProcessor calls are
 * delegated to it.
 */
abstract class NFCJobFlowProvider<R : JobFlowProvider.Result>(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<R>> = LinkedList(),
    protected val nfcIntentLiveData: NFCIntentLiveData,
    protected val nfcRawTagLiveData: NFCRawTagLiveData
) : ActivityDialogJobFlowProvider<R>(type, priority, uuid, stateProcessors),
    INFCNFOProcessor by NFCNFOProcessorImpl() {
    /**
     * Created during construction, so injection from the application component runs as soon as the
     * provider is built. The logger below is read lazily on first use.
     */
    protected val dependencies: Dependencies = Dependencies()
    protected val l: ILogger by lazy {
        dependencies.l
    }

    fun getStr(@StringRes stringId: Int): String = dependencies.context.getString(stringId)

    override fun dialogLiveData() = dependencies.jobDialogLiveData

    protected val strBringTagToTheNFCReader: String by lazy {
        getStr(ru.sylarix.express.R.string.nfc_bring_tag_to_the_reader_job)
    }

    sealed class NFCEvent {
        class TagEvent(val tag: Tag) : NFCEvent()
        class IntentEvent(val intent: Intent) : NFCEvent()
    }

    /**
     * Suspends until the observer sees a non-null intent and manages to consume it. If the caller
     * is cancelled, the observer is removed so it does not stay registered forever. LiveData needs
     * observeForever to be called on the main thread, which is why getNFCEvent calls this inside
     * Dispatchers.Main.
     */
    @Suppress("UNUSED_PARAMETER")
    internal suspend fun awaitNFCIntent(): NFCEvent = suspendCancellableCoroutine { cont ->
        val observer = NFCIntentObserver(cont)
        cont.invokeOnCancellation {
            nfcIntentLiveData.removeObserver(observer)
        }
        nfcIntentLiveData.observeForever(observer)
    }

    protected suspend fun getNFCEvent(
        jobName: String,
        showDialog: Boolean = true
    ): NFCEvent {
        // A tag or intent that arrived before the job started is used right away
        val consumedNFCIntent = withContext(Dispatchers.Main) {
            nfcIntentLiveData.consumeIntent()
        }
        val consumedRawTag = withContext(Dispatchers.Main) {
            nfcRawTagLiveData.consumeTag()
        }
        // Both sources have already been consumed at this point, and the tag is checked first.
        consumedRawTag?.let {
            return NFCEvent.TagEvent(it)
        }
        consumedNFCIntent?.let {
            return NFCEvent.IntentEvent(it)
        }
        // The dialog is changed and shown only when nothing was waiting, so a tag that is already
        // present returns without any UI.
        update(
            dialog.copy(
                jobName = jobName,
                operationName = strBringTagToTheNFCReader,
                overrideDeviceName = deviceName
            )
        )
        showDialog()
        // The scope is built from the caller's context, so both async waits are children of the
        // calling job and are cancelled with it.
        val firstDeferredNFCTag = CoroutineScope(coroutineContext).async {
            withContext(Dispatchers.Main) {
                awaitNFCTag()
            }
        }
        withContext(Dispatchers.Main) {
            nfcRawTagLiveData.consumeTag()
        }
        val firstDeferredNFCIntent = CoroutineScope(coroutineContext).async {
            withContext(Dispatchers.Main) {
                awaitNFCIntent()
            }
        }
        // Returns the first event to arrive. If the caller is cancelled while waiting, each wait's
        // cancellation handler removes its observer.
        return withContext(Dispatchers.Main) {
            awaitFastest(
                firstDeferredNFCTag,
                firstDeferredNFCIntent
            )
        }
    }

    @Suppress("UNUSED_PARAMETER")
    internal suspend fun awaitNFCTag(): NFCEvent = suspendCancellableCoroutine { cont ->
        val observer = NFCTagObserver(cont)
        cont.invokeOnCancellation {
            nfcRawTagLiveData.removeObserver(observer)
        }
        nfcRawTagLiveData.observeForever(observer)
    }

    /**
     * The manufacturer and the model are each lowercased, and then their first character is
     * title-cased. For example, "samsung" and "SM-A515F" become "Samsung Sm-a515f (NFC)".
     */
    protected val deviceName: String by lazy {
        (Build.MANUFACTURER.lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) } +
                " " +
                Build.MODEL.lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) }) + " (NFC)"
    }

    private inner class NFCIntentObserver(
        private val continuation: CancellableContinuation<NFCEvent>
    ) : Observer<Intent?> {
        /**
         * Null intents and updates after the continuation has finished are ignored. The observer
         * resumes only when consumeIntent returns a value; otherwise it stays registered for the
         * next change.
         */
        override fun onChanged(t: Intent?) {
            if (continuation.isActive) {
                t?.let {
                    nfcIntentLiveData.consumeIntent()?.let {
                        nfcIntentLiveData.removeObserver(this@NFCIntentObserver)
                        continuation.resume(NFCEvent.IntentEvent(it))
                    }
                }
            }
        }
    }

    private inner class NFCTagObserver(
        private val continuation: CancellableContinuation<NFCEvent>
    ) : Observer<Tag?> {
        /**
         * Same protocol as the intent observer, applied to the tag source. Removing itself before
         * resuming makes sure the continuation is resumed at most once.
         */
        override fun onChanged(t: Tag?) {
            if (continuation.isActive) {
                t?.let {
                    nfcRawTagLiveData.consumeTag()?.let {
                        nfcRawTagLiveData.removeObserver(this@NFCTagObserver)
                        continuation.resume(NFCEvent.TagEvent(it))
                    }
                }
            }
        }
    }

    /**
     * select registers an onAwait clause for every deferred and takes the first one to complete.
     * Its result is returned after all jobs are cancelled, and cancelling the winner has no effect
     * because it has already completed.
     */
    @Suppress("UNUSED_PARAMETER")
    internal suspend fun <T> awaitFastest(vararg jobs: Deferred<T>): T = select {
        jobs.forEach { job ->
            job.onAwait { res ->
                cancelAll(*jobs)
                return@onAwait res
            }
        }
    }

    private fun <T> cancelAll(vararg jobs: Deferred<T>) {
        jobs.forEach {
            it.cancel()
        }
    }

    /**
     * Always throws. The message format includes the request bytes only when a request is present,
     * and the device name falls back to "NFC".
     */
    override fun onUnexpectedAnswer(
        tr: UnexpectedAnswerException,
        deviceName: String?
    ) {
        val pDeviceName = deviceName ?: "NFC"
        val message =
            if (tr.request != null) MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer),
                pDeviceName,
                tr.request.toPrettyString(),
                tr.unexpectedAnswerBytes.toPrettyString()
            ) else
                MessageFormat.format(
                    getStr(ru.sylarix.express.R.string.device_unexpected_answer_no_request),
                    pDeviceName,
                    tr.unexpectedAnswerBytes.toPrettyString()
                )
        throw JobFlowProvider.ErrorThrowable(message, null)
    }

    /**
     * Always throws an EndpointThrowable with a fixed title. The message includes the minimum
     * supported version when one is known.
     */
    override fun onObsoleteFirmwareVersion(
        tr: ObsoleteDeviceFirmwareException,
        deviceName: String?
    ) {
        val pDeviceName = deviceName ?: "NFC"
        val message = if (tr.minSupportedVersion != null) MessageFormat.format(
            getStr(ru.sylarix.express.R.string.device_obsolete_firmware_min_version),
            pDeviceName,
            tr.minSupportedVersion
        )
        else
            MessageFormat.format(getStr(ru.sylarix.express.R.string.device_obsolete_firmware), pDeviceName)
        val title = getStr(ru.sylarix.express.R.string.device_obsolete_firmware_title)
        throw JobFlowProvider.EndpointThrowable(title, message)
    }

    class Dependencies {
        @Inject lateinit var context: Context

        @Inject lateinit var jobDialogLiveData: JobDialogLiveData

        @Inject lateinit var l: ILogger

        private val injected = AtomicBoolean(false)

        /**
         * Fields are filled by the application component during construction, and the flag is set
         * only after inject returns without throwing.
         */
        init {
            IkeyExpressApplication.getAppComponent().inject(this)
            injected.set(true)
        }

        fun injected() = injected.get()
    }
}
