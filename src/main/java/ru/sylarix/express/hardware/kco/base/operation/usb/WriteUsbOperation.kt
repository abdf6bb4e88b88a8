/*
 * Writes a byte array to a USB connection on its own thread and suspends the caller until that
 * thread resumes it with true or with the error the writer threw. The suspending side and the
 * thread share a running flag. A failure or timeout clears the flag, so the thread skips the write
 * or drops its late result.
 */
package ru.sylarix.express.hardware.kco.base.operation.usb

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

import ru.sylarix.express.hardware.kco.base.OperationCoroutine
import ru.sylarix.express.hardware.usb.connection.IUSBConnection

class WriteUsbOperation(
    private val bytes: ByteArray,
    private val connection: IUSBConnection,
    private val muteError: Boolean
): OperationCoroutine<Boolean>() {

    private var task: WriteTask? = null

    override suspend fun run(timeout: Long, timeUnit: TimeUnit): Boolean {
        try {
            return withTimeout(
                timeMillis = timeUnit.toMillis(timeout)
            ) { write() }
        } catch (err: Throwable) {
            // Clearing the flag keeps a thread still blocked in the write from resuming a
            // continuation the timeout has already cancelled.
            task?.isRunning?.set(false)
            throw err
        }
    }

    private suspend fun write() = suspendCancellableCoroutine { continuation ->
        task = WriteTask(
            continuation = continuation,
            bytes = bytes,
            connection = connection,
            muteError = muteError
        )
        // The task is stored before it starts, so the catch block in run can reach it.
        task?.start()
    }

    private class WriteTask constructor(
        val continuation: CancellableContinuation<Boolean>,
        val bytes: ByteArray,
        val connection: IUSBConnection,
        val muteError: Boolean = true
    ) : Thread() {

        private val running = AtomicBoolean(true)

        val isRunning: AtomicBoolean
            get() = running

        override fun run() {
            try {
                if (! running.get()) {
                    return
                }
                connection.usbWriter.write(bytes, muteError)
                // Checked again after the blocking write, because the timeout may have fired while
                // it ran.
                if (! running.get()) {
                    return
                }
                continuation.resumeWith(Result.success(true))
            } catch (th: Throwable) {
                if (! running.get()) {
                    return
                }
                continuation.resumeWith(Result.failure(th))
            }
        }

    }

}
