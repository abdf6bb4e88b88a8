/*
 * Records the device's logcat into files under the app's files directory and packages them for
 * sharing. Start, stop, close and share all run under lifecycleMutex. Every store operation runs
 * under storageMutex, so the capture coroutine and a share cannot use the store at the same time.
 * Starting opens the store and launches a capture coroutine on an IO scope owned by a
 * SupervisorJob; when that coroutine ends for any reason, it closes the files and clears the
 * recording flag. Sharing copies the files into a cache directory, archives them and builds an
 * intent; the copy is deleted in a finally block, and state and errors are published through a
 * StateFlow.
 */
package ru.sylarix.express.utils.log.logcat.files

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import java.io.File
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.sylarix.express.utils.log.ILogger

/**
 * File-only Android logcat capture.
 */
public class LogcatFilesLogger @JvmOverloads public constructor(
    context: Context,
    logger: ILogger,
    retentionDays: Int = 3,
    header: () -> String = { defaultHeader() },
) {

    private val appContext = context.applicationContext
    // Receives only this class's own failures, through reportError.
    internal val diagnostics = logger.newInstance().apply { setTag("LogcatFiles") }

    // As a supervisor, a failed capture coroutine does not cancel the scope, so later starts can
    // still launch; only close cancels it.
    private val ownerJob = SupervisorJob()
    private val scope = CoroutineScope(ownerJob + Dispatchers.IO)
    // Held for the whole of each lifecycle or share call, while storageMutex covers only short
    // store operations. Wherever both are held, lifecycleMutex is taken first.
    internal val lifecycleMutex = Mutex()
    internal val storageMutex = Mutex()

    internal val store = LogcatFileStore(
        File(appContext.filesDir, "logcat"),
        retentionDays,
        header,
    )
    internal val archives = LogcatFilesArchive(File(appContext.cacheDir, "logcat-files-share"))
    internal val sharing = LogcatFilesShare(appContext)

    internal val mutableState = MutableStateFlow(LogcatFilesState())

    // Changed only under lifecycleMutex, so start and stop never see a half-replaced session.
    private var capture: LogcatProcessCapture? = null
    private var captureJob: Job? = null

    // Once set, it stays set: start and share then fail their check.
    private var closed = false

    public val state: StateFlow<LogcatFilesState> = mutableState.asStateFlow()
    public val logDirectory: File get() = store.directory

    public suspend fun startLogging() {
        lifecycleMutex.withLock {
            check(!closed) { "LogcatFilesLogger is closed" }

            val current = captureJob
            // A running capture makes a second start a no-op.
            if (current?.isActive == true) return

            // A job that is finishing has not run its finally block yet. Waiting for it stops the
            // old session's closeFiles from closing the store that is reopened just below.
            current?.join()

            try {
                withContext(Dispatchers.IO) {
                    prepareLogFiles()
                }

                // The state is replaced as a whole, which also clears any error left from an
                // earlier run.
                mutableState.update { LogcatFilesState(enabled = true, recording = true) }

                // The session is stored before launch so that stopLocked can signal it.
                val session = LogcatProcessCapture()
                capture = session
                captureJob = scope.launch {
                    captureLogs(session)
                }
            } catch (error: Throwable) {
                // NonCancellable lets the cleanup finish even when the start failed because it was
                // cancelled.
                withContext(NonCancellable + Dispatchers.IO) {
                    cleanUpStartFailure(error)
                }
                mutableState.update { state ->
                    state.copy(enabled = false, recording = false)
                }
                // Cancellation is rethrown without being recorded as an error.
                if (error !is CancellationException) reportError("Cannot start file logging", error)
                throw error
            }
        }
    }

    private suspend fun prepareLogFiles() {
        storageMutex.withLock { store.open() }
    }

    // A failure to close is attached as suppressed, so the start error is still the one thrown.
    private suspend fun cleanUpStartFailure(startError: Throwable) {
        try {
            storageMutex.withLock { store.close() }
        } catch (error: Throwable) {
            startError.addSuppressed(error)
        }
    }

    public suspend fun stopLogging() {
        // NonCancellable lets a cancelled caller still finish stopping, which keeps the state and
        // files consistent.
        withContext(NonCancellable) { lifecycleMutex.withLock { stopLocked() } }
    }

    public suspend fun close() {
        withContext(NonCancellable) {
            lifecycleMutex.withLock {
                // A second close does nothing.
                if (!closed) {
                    closed = true
                    try {
                        stopLocked()
                    } catch (error: Throwable) {
                        // The scope is cancelled even when stopping fails, and the stop error is
                        // then rethrown.
                        ownerJob.cancelAndJoin()
                        throw error
                    }
                    ownerJob.cancelAndJoin()
                }
            }
        }
    }

    public suspend fun createShareIntent(): Intent {
        return lifecycleMutex.withLock {
            check(!closed) { "LogcatFilesLogger is closed" }

            // Filled in while the share archive is built, released or removed below.
            var snapshot: List<File>? = null
            var archive: File? = null

            try {
                withContext(Dispatchers.IO) {
                    buildShareIntent(
                        onSnapshot = { snapshot = it },
                        onArchive = { archive = it },
                    )
                }
            } catch (error: Throwable) {
                withContext(NonCancellable + Dispatchers.IO) {
                    try {
                        // The archive is deleted only on failure; on success the returned intent
                        // points to it.
                        archive?.delete()
                    } catch (deleteError: Throwable) {
                        error.addSuppressed(deleteError)
                    }
                }
                // These two kinds are rethrown without being recorded in state or logged.
                if (error !is CancellationException && error !is NoLogcatFilesException)
                    reportError("Cannot prepare log sharing", error)
                throw error
            } finally {
                // The snapshot copy is released on success and on failure alike.
                withContext(NonCancellable + Dispatchers.IO) { releaseShareResources(snapshot) }
            }
        }
    }

    private suspend fun buildShareIntent(
        onSnapshot: (List<File>) -> Unit,
        onArchive: (File) -> Unit,
    ): Intent {
        // Only the copy runs under storageMutex; archiving works on the copies without the lock.
        // The callbacks report each step so that createShareIntent can clean up if a later step
        // throws.
        val files = storageMutex.withLock { store.snapshotTo(archives.prepareSnapshotDirectory()) }
        onSnapshot(files)
        val archive = archives.createArchive(files)
        onArchive(archive)
        return sharing.createIntent(archive)
    }

    private suspend fun releaseShareResources(snapshot: List<File>?) {
        // Deletes the parent directory of the first copied file, which is the whole snapshot
        // directory. An empty list deletes nothing.
        snapshot?.let { files -> storageMutex.withLock { files.firstOrNull()?.parentFile?.deleteRecursively() } }
    }

    public suspend fun shareLogs(activity: Activity, chooserTitle: CharSequence? = null) {
        val intent = createShareIntent()
        try {
            // startActivity runs on the main thread; immediate skips redispatch when the caller is
            // already there.
            withContext(Dispatchers.Main.immediate) {
                activity.startActivity(Intent.createChooser(intent, chooserTitle))
            }
        } catch (error: Throwable) {
            if (error !is CancellationException) reportError("Cannot open log sharing", error)
            throw error
        }
    }

    // The caller must hold lifecycleMutex. The join waits for captureLogs' finally block;
    // closeFiles then runs even when no capture was active. Flags are cleared in finally even if
    // closing throws.
    private suspend fun stopLocked() {
        capture?.stop()
        captureJob?.join()
        capture = null
        captureJob = null
        try {
            withContext(Dispatchers.IO) { closeFiles() }
        } catch (error: Throwable) {
            if (error !is CancellationException) reportError("Cannot close log files", error)
            throw error
        } finally {
            mutableState.update { state -> state.copy(enabled = false, recording = false) }
        }
    }

    private suspend fun closeFiles() {
        storageMutex.withLock { store.close() }
    }

    // Errors other than cancellation are reported and swallowed, so the job completes normally.
    // The finally block clears only recording, so after a failure the state shows enabled true and
    // recording false until stop is called.
    internal suspend fun captureLogs(session: LogcatProcessCapture) {
        try {
            coroutineScope { captureUntilStopped(session) }
        } catch (error: Throwable) {
            if (error is CancellationException) throw error
            reportError("File logging stopped", error)
        } finally {
            session.stop()

            withContext(NonCancellable + Dispatchers.IO) { closeFiles() }
            mutableState.update { state -> state.copy(recording = false) }
        }
    }

    private suspend fun captureUntilStopped(session: LogcatProcessCapture) {
        coroutineScope { captureLogs(session, this@LogcatFilesLogger) }
    }

    // The error stays in the state until the next start replaces the state.
    internal fun reportError(message: String, error: Throwable) {
        mutableState.update { state -> state.copy(error = error) }
        diagnostics.e(message, error)
    }

    private companion object {
        @Deprecated("Not used")
        const val MAINTENANCE_INTERVAL_MILLIS = 60_000L

        /**
         * Builds header text from the device build fields, the ABIs, the process bitness and the
         * current time with its offset.
         */
        fun defaultHeader(): String = buildString {
            appendLine("Log started at ${ZonedDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)}")
            appendLine("Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})")
            appendLine("Security patch ${Build.VERSION.SECURITY_PATCH}")
            appendLine("Device ${Build.MANUFACTURER} ${Build.MODEL} (${Build.PRODUCT})")
            appendLine("Brand ${Build.BRAND}; device ${Build.DEVICE}")
            appendLine("Hardware ${Build.HARDWARE}; board ${Build.BOARD}")
            appendLine("Supported ABIs ${Build.SUPPORTED_ABIS.joinToString()}")
            appendLine(
                "Process ${if (android.os.Process.is64Bit()) "64-bit" else "32-bit"}; architecture " +
                    System.getProperty("os.arch")
            )
            appendLine("Kernel ${System.getProperty("os.version")}")
            appendLine("OS build ${Build.DISPLAY} (${Build.ID})")
            appendLine("Fingerprint ${Build.FINGERPRINT}")
            appendLine("iKey Express 2.1.1-p (409)")
            appendLine("Package ru.sylarix.express")
        }
    }
}
