/*
 * Copies the content behind an intent's data URI into a local file on a background thread,
 * suspending the caller until the copy ends, fails or times out. run wraps copy in withTimeout,
 * and copy suspends on a cancellable continuation held by a Task thread. The thread resumes it
 * with the file or the error, checking a shared isRunning flag between steps.
 */
package ru.sylarix.express.hardware.kco.base.operation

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

class LoadFileFromIntent(
    private val intent: Intent,
    private val downloadTo: File,
    private val context: Context,
    private val overwrite: Boolean = true
) : OperationCoroutine<File>() {

    /**
     * Copying task.
     */
    private var task: Task? = null

    override suspend fun run(timeout: Long, timeUnit: TimeUnit): File {
        try {
            var out: File? = null
            // The timeout is converted to milliseconds, e.g. 5 SECONDS becomes 5000; if copy has
            // not returned by then, withTimeout cancels it and throws.
            withTimeout(timeUnit.toMillis(timeout)) {
                out = copy()
            }
            return out!!
        }catch (t: Throwable){
            // Clearing the flag makes the copying thread stop at its next check and not resume the
            // abandoned continuation; the thread is not interrupted.
            task?.isRunning?.set(false)
            throw t
        }
    }

    private suspend fun copy(): File {
        val out = suspendCancellableCoroutine<File> { continuation ->
            // Create a task.
             task = Task(continuation,intent,downloadTo,context,overwrite)
            // Start a task.
            task?.start()
        }

        return out
    }

    /**
     * Copying task from intent datastream to file.
     */
    private class Task(
        val continuation: CancellableContinuation<File>,
        val intent: Intent,
        val downloadTo: File,
        val context: Context,
        val overwrite: Boolean
    ) : Thread(){

        /**
         * Cleared by run on any failure and read by this thread before each step, so work after
         * cancellation is skipped.
         */
        val isRunning = AtomicBoolean(true)

        override fun run() {

            try {
                if (!isRunning.get())
                    return

                // Check if downloadTo is existing.
                if (downloadTo.exists()) {
                    if (!overwrite)
                        throw IllegalArgumentException("DownloadTo location already exists [${downloadTo.absolutePath}]!")

                    // try to delete and overwrite
                    if (!downloadTo.isFile || !downloadTo.delete() || !overwrite)
                        throw IllegalArgumentException("Failed to overwrite [${downloadTo.absolutePath}]!")
                }

                // All checks made - copy the file.
                downloadTo.createNewFile()

                if (!isRunning.get())
                    return

                // Copy the intent data into the file
                copyFromIntentToFile(intent,downloadTo,context)

                if (!isRunning.get())
                    return

                continuation.resume(downloadTo)
            }catch (t: Throwable){
                // A failure after cancellation is dropped, since the caller is no longer waiting
                // for this continuation.
                if (!isRunning.get())
                    return

                continuation.resumeWithException(t)
            }
        }

        fun copyFromIntentToFile(intent: Intent,targetLocation: File,context: Context){
            // Throws a NullPointerException when the intent has no data or the resolver returns no
            // stream; the catch in run passes it to the continuation.
            val input = context.contentResolver.openInputStream(intent.data!!)!!
            try {
                FileOutputStream(targetLocation).use { output ->
                    val buffer = ByteArray(4 * 1024)
                    var read: Int
                    // Reads up to 4096 bytes per pass and writes exactly the count read, stopping
                    // when read returns -1 at end of stream.
                    while (input.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                    }
                    output.flush()
                }
            } finally {
                input.close()
            }
        }
    }

}
