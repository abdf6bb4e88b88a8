/*
 * Copies a file from the app's assets to a target location on a separate thread and exposes the
 * copy as a suspending operation with a timeout. run wraps copy in withTimeout; copy suspends and
 * starts a Task thread. The thread clears or refuses an existing target, creates the file, streams
 * the asset into it, and then resumes the continuation with either the file or the error. The
 * shared isRunning flag lets run stop the thread from resuming after a timeout or cancellation.
 */
package ru.sylarix.express.hardware.kco.base.operation

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

import ru.sylarix.express.hardware.kco.base.OperationCoroutine

class LoadFileFromAssetOperation(
    private val assetPath: String,
    private val downloadTo: File,
    private val context: Context,
    private val overwrite: Boolean = true
) : OperationCoroutine<File>() {

    private var task: Task? = null

    override suspend fun run(timeout: Long, timeUnit: TimeUnit): File {
        // Converts the timeout to milliseconds; for example, 2 SECONDS becomes 2000.
        val withTimeout = timeUnit.toMillis(timeout)
        try {
            return withTimeout(withTimeout) {
                copy()
            }
        } catch (t: Throwable) {
            // The thread is not interrupted. Clearing the flag only makes it skip its remaining
            // steps and skip resuming, so a copy already under way keeps writing until it reaches
            // the next check.
            task?.also {
                it.isRunning.set(false)
            }
            throw t
        }
    }

    private suspend fun copy(): File {
        // The task is stored before it starts so that run can reach its flag, and the continuation
        // is resumed from the worker thread, not the caller's.
        return suspendCancellableCoroutine { continuation ->
            task = Task(continuation, assetPath, downloadTo, context, overwrite)
            task?.start()
        }
    }

    private class Task(
        val continuation: CancellableContinuation<File>,
        val assetPath: String,
        val downloadTo: File,
        val context: Context,
        val overwrite: Boolean
    ) : Thread() {

        /**
         * Starts as true and is checked before the work begins, after the file is created, after
         * copying and in the catch block.
         */
        val isRunning: AtomicBoolean = AtomicBoolean(true)

        fun copyFromIntentToFile(assetPath: String, targetLocation: File, context: Context) {
            context.assets.open(assetPath).use { inputStream ->
                FileOutputStream(targetLocation).use { outputStream ->
                    val buffer = ByteArray(4096)
                    var length: Int
                    // Each pass reads up to 4096 bytes until read returns -1, and writes only
                    // length bytes, so a short final chunk adds no stale buffer data.
                    while (inputStream.read(buffer).also { length = it } != -1) {
                        outputStream.write(buffer, 0, length)
                    }
                    outputStream.flush()
                }
            }
        }

        override fun run() {
            try {
                if (!isRunning.get()) return
                // Check existence
                if (downloadTo.exists()) {
                    // With overwrite false, any existing path throws. With overwrite true, only a
                    // regular file that is deleted successfully gets replaced, so an existing
                    // directory throws.
                    if (!overwrite) {
                        throw IllegalArgumentException("DownloadTo location already exists [${downloadTo.absolutePath}]!")
                    } else {
                        // Try to delete
                        if (!downloadTo.isFile || !downloadTo.delete() || !overwrite) {
                            throw IllegalArgumentException("Failed to overwrite [${downloadTo.absolutePath}]!")
                        }
                    }
                }

                // Create new file
                downloadTo.createNewFile()

                if (!isRunning.get()) return

                copyFromIntentToFile(assetPath, downloadTo, context)
                if (!isRunning.get()) return

                continuation.resumeWith(Result.success(downloadTo))
            } catch (t: Throwable) {
                // After a stop, the error is dropped instead of being delivered, because the
                // caller has already received its own exception.
                if (!isRunning.get()) return
                continuation.resumeWith(Result.failure(t))
            }
        }
    }
}
