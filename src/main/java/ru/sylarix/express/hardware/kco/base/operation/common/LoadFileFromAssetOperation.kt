/*
 * Copies a packaged asset into a target file on a background thread and exposes the copy as a
 * suspending operation with a time limit. run wraps copy in withTimeout; copy suspends, builds a
 * Task thread that holds the continuation and starts it, and that thread resumes with the target
 * file or the error it caught. The task field links the two sides: on any throwable, including a
 * timeout, run clears the task's isRunning flag so the thread stops resuming.
 */
package ru.sylarix.express.hardware.kco.base.operation.common

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import ru.sylarix.express.hardware.kco.base.OperationCoroutine

class LoadFileFromAssetOperation (
    private val assetPath: String,
    private val downloadTo: File,
    private val context: Context,
    private val overwrite: Boolean = true
) : OperationCoroutine<File>() {

    private var task: Task? = null

    /**
     * The timeout becomes milliseconds, e.g. 5 SECONDS gives 5000; the catch clears the flag and
     * rethrows, so the caller still gets the original exception.
     */
    override suspend fun run(timeout: Long, timeUnit: TimeUnit) =
        try {
            withTimeout(timeUnit.toMillis(timeout)) { copy() }
        } catch (e: Throwable) {
            task?.isRunning?.set(false)
            throw e
        }

    /**
     * Only the started thread completes this continuation; the block returns at once and the
     * coroutine stays suspended until then.
     */
    private suspend fun copy() = suspendCancellableCoroutine<File> {
        task = Task(it, assetPath, downloadTo, context, overwrite)
        task?.start()
    }

    private class Task(
        val continuation: CancellableContinuation<File>,
        val assetPath: String,
        val downloadTo: File,
        val context: Context,
        val overwrite: Boolean
    ) : Thread() {

        fun copyFromIntentToFile(
            assetPath: String,
            targetLocation: File,
            context: Context
        ) {

            val inputIs = context.assets.open(assetPath)
            try {
                FileOutputStream(targetLocation).use { outputIs ->
                    val buf = ByteArray(1024 * 4)
                    var len: Int

                    // Copies in 4 KiB chunks until read returns -1; only len bytes are written
                    // each pass, so a final read of 100 bytes writes just those 100.
                    while (inputIs.read(buf).also { len = it } != -1) {
                        outputIs.write(buf, 0, len)
                    }

                    outputIs.flush()
                }
            } finally {
                inputIs.close()
            }
        }
        // Cleared when the operation fails or times out; the result is then dropped.
        val isRunning = AtomicBoolean(true)
        override fun run() {
            try {
                if (!isRunning.get()) return

                // With overwrite off, an existing target fails at once; otherwise it must be a
                // regular file that deletes, so a directory at that path fails.
                if (downloadTo.exists()) {
                    if (!overwrite) {
                        throw IllegalArgumentException("DownloadTo location already exists [${downloadTo.absolutePath}]!")
                    }
                    if (!downloadTo.isFile || !downloadTo.delete() || !overwrite) {
                        throw IllegalArgumentException("Failed to overwrite [${downloadTo.absolutePath}]!")
                    }
                }

                downloadTo.createNewFile()

                // The thread is never interrupted, so these checks between steps are the only way
                // a cancelled task stops early.
                if (!isRunning.get()) return

                copyFromIntentToFile(
                    assetPath,
                    downloadTo,
                    context
                )

                if (!isRunning.get()) return

                continuation.resume(downloadTo)

            } catch (e: Throwable) {
                // After cancellation the coroutine has already finished, so late errors are
                // dropped instead of resumed.
                if (!isRunning.get()) return
                continuation.resumeWithException(e)
            }
        }
    }
}
