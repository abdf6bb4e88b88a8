/*
 * Copies the content that an Intent's data URI points to into a target file on a background
 * thread, as a suspending operation with a time limit. run applies withTimeout to copy, which
 * suspends and starts a Task thread that owns the continuation and later resumes it with the file
 * or an error. When run catches any throwable, it clears the task's isRunning flag through the
 * shared task field, and the thread then skips any further resume.
 */
package ru.sylarix.express.hardware.kco.base.operation.common

import android.content.Context
import android.content.Intent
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

class LoadFileFromIntent (
    private val intent: Intent,
    private val downloadTo: File,
    private val context: Context,
    private val overwrite: Boolean = true
) : OperationCoroutine<File>() {

    private var task: Task? = null

    /**
     * The timeout is turned into milliseconds; clearing the flag before rethrowing keeps a late
     * finish of the thread from touching a coroutine that already failed.
     */
    override suspend fun run(timeout: Long, timeUnit: TimeUnit) =
        try {
            withTimeout(timeUnit.toMillis(timeout)) { copy() }
        } catch (e: Throwable) {
            task?.isRunning?.set(false)
            throw e
        }

    /**
     * The thread is started inside the suspend block and is the only place that resumes it.
     */
    private suspend fun copy() = suspendCancellableCoroutine<File> {
        task = Task(it, intent, downloadTo, context, overwrite)
        task?.start()
    }

    private class Task(
        val continuation: CancellableContinuation<File>,
        val intent: Intent,
        val downloadTo: File,
        val context: Context,
        val overwrite: Boolean
    ) : Thread() {

        fun copyFromIntentToFile(
            intent: Intent,
            targetLocation: File,
            context: Context
        ) {
            // A null data URI or a null stream from the resolver throws NullPointerException here,
            // which run catches and passes to the continuation.
            val inputIs = context.contentResolver.openInputStream(intent.data!!)!!
            try {
                FileOutputStream(targetLocation).use { outputIs ->
                    val buf = ByteArray(1024 * 4)
                    var len: Int

                    // Streams in 4 KiB reads until -1, writing only the len bytes each read
                    // returned.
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

                // An existing target is an error when overwrite is false; when true it is deleted
                // first, and a non-file or failed delete is reported instead.
                if (downloadTo.exists()) {
                    if (!overwrite) {
                        throw IllegalArgumentException("DownloadTo location already exists [${downloadTo.absolutePath}]!")
                    }
                    if (!downloadTo.isFile || !downloadTo.delete() || !overwrite) {
                        throw IllegalArgumentException("Failed to overwrite [${downloadTo.absolutePath}]!")
                    }
                }

                downloadTo.createNewFile()

                // Without interruption the copy itself runs to its end, so these checks decide
                // whether the result is delivered.
                if (!isRunning.get()) return

                copyFromIntentToFile(
                    intent,
                    downloadTo,
                    context
                )

                if (!isRunning.get()) return

                continuation.resume(downloadTo)

            } catch (e: Throwable) {
                // Errors after cancellation are ignored because the continuation is already done.
                if (!isRunning.get()) return
                continuation.resumeWithException(e)
            }
        }
    }
}
