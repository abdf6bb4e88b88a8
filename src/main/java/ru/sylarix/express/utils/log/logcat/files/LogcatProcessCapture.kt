/*
 * Runs logcat as a child process on the IO dispatcher and passes each output line to onLine. It
 * reports connects and disconnects through onConnection, and restarts the process with exponential
 * backoff when it fails to start or its stream ends. On each restart, the last timestamp seen goes
 * to -T, so the new process resumes from there. stop() can be called from another thread: it sets
 * the flag, destroys the current process under processLock and wakes any pending retry wait.
 * Because run's finally calls stop(), a later run on the same instance exits without starting
 * logcat.
 */
package ru.sylarix.express.utils.log.logcat.files

import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class LogcatProcessCapture {
    private var process: Process? = null
    private val stopped = AtomicBoolean(false)
    // Conflated so stop() never blocks and a wake-up survives until awaitRetry is called.
    private val stopSignal = Channel<Unit>(Channel.CONFLATED)
    private val processLock = Any()

    suspend fun run(
        onConnection: (Boolean, Throwable?) -> Unit,
        onLine: suspend (String) -> Unit,
    ) = withContext(Dispatchers.IO) {
        // Only lines written after this call are read.
        var lastTimestamp = LocalDateTime.now().format(TIMESTAMP_FORMAT)
        // Doubles after each failed start, capped at 30 s: 1000, 2000, 4000, 8000, 16000, then
        // 30000.
        var backoff = INITIAL_BACKOFF_MILLIS

        try {
            while (!stopped.get()) {
                ensureActive()
                val started = try {
                    ProcessBuilder(
                        "logcat",
                        "-v",
                        "threadtime",
                        "-v",
                        "year",
                        "-T",
                        lastTimestamp,
                        "VRI[IkeyExpressActivity]:S",
                        "BleScanner:S",
                        "*:V",
                    )
                        .redirectErrorStream(true)
                        .start()
                } catch (e: IOException) {
                    // A start that fails after stop() ends the loop without reporting the error.
                    if (stopped.get()) break
                    onConnection(false, e)
                    awaitRetry(backoff)
                    backoff = (backoff * 2).coerceAtMost(MAX_BACKOFF_MILLIS)
                    continue
                }

                // Publishing under the lock closes the race with stop(): either stop() sees this
                // process and destroys it, or this block sees the flag and the process is
                // terminated below.
                val accepted = synchronized(processLock) {
                    if (stopped.get()) {
                        false
                    } else {
                        process = started
                        true
                    }
                }
                if (!accepted) {
                    started.terminateAndCloseStreams()
                    break
                }

                var readError: IOException? = null
                var stableConnection = false
                val startedAt = System.nanoTime()
                val backoffAtStart = backoff
                try {
                    onConnection(true, null)
                    started.inputStream.bufferedReader().use { reader ->
                        while (true) {
                            ensureActive()
                            val line = try {
                                reader.readLine()
                            } catch (e: IOException) {
                                readError = e
                                null
                            } ?: break
                            onLine(line)

                            // Lines that do not start with a full 23-character timestamp are still
                            // forwarded but leave the resume point unchanged.
                            if (line.length < TIMESTAMP_LENGTH) continue
                            val timestamp = line.take(TIMESTAMP_LENGTH)
                            if (!timestamp.matches(TIMESTAMP_PATTERN)) continue

                            // The next logcat start resumes from the last timestamp seen.
                            lastTimestamp = timestamp
                            // Set once at least one timestamped line arrives, so output with no
                            // timestamps never counts as healthy.
                            stableConnection = true
                        }
                    }
                } finally {
                    // Runs even when onLine throws or the coroutine is cancelled, so the child
                    // never outlives the read loop.
                    started.terminateAndCloseStreams()
                    synchronized(processLock) {
                        if (process === started) process = null
                    }
                }

                if (stopped.get()) break
                // exitValue() is only read once the process has ended, because it throws while the
                // process is alive.
                val exitState = if (started.isAlive) "still running" else started.exitValue().toString()
                onConnection(
                    false,
                    IOException("logcat stream ended (exit: $exitState)", readError),
                )
                // For example, a 40-second connection with timestamps waits 1000 ms and then sets
                // backoff to 2000. A short connection started at backoff 4000 waits 4000 and then
                // sets it to 8000.
                val retryDelay = if (
                    stableConnection &&
                    System.nanoTime() - startedAt >= HEALTHY_CONNECTION_NANOS
                ) {
                    INITIAL_BACKOFF_MILLIS
                } else {
                    backoffAtStart
                }
                awaitRetry(retryDelay)
                backoff = (retryDelay * 2).coerceAtMost(MAX_BACKOFF_MILLIS)
            }
        } finally {
            // Also reached on cancellation or exception, so a running process is destroyed and
            // later stop() calls have no waiter to wake.
            stop()
            stopSignal.close()
        }
    }

    fun stop() {
        stopped.set(true)
        synchronized(processLock) { process?.destroy() }
        stopSignal.trySend(Unit)
    }

    /**
     * Waits up to millis, but stop() ends the wait early through the channel; a timeout simply
     * returns null.
     */
    private suspend fun awaitRetry(millis: Long) {
        if (!stopped.get()) {
            withTimeoutOrNull(millis) { stopSignal.receive() }
        }
    }

    /**
     * Sends destroy, allows one second, then forces termination and waits one more second; the
     * streams are closed even if waitFor is interrupted.
     */
    private fun Process.terminateAndCloseStreams() {
        try {
            destroy()
            if (!waitFor(1, TimeUnit.SECONDS)) {
                destroyForcibly()
                waitFor(1, TimeUnit.SECONDS)
            }
        } finally {
            inputStream.close()
            errorStream.close()
            outputStream.close()
        }
    }
}

private const val INITIAL_BACKOFF_MILLIS = 1_000L
private const val MAX_BACKOFF_MILLIS = 30_000L
// A connection that delivered timestamps for this long resets the backoff.
private val HEALTHY_CONNECTION_NANOS = TimeUnit.SECONDS.toNanos(30)

/**
 * Length of a "yyyy-MM-dd HH:mm:ss.SSS" stamp, the prefix that threadtime with year puts on each
 * entry.
 */
private const val TIMESTAMP_LENGTH = 23

private val TIMESTAMP_FORMAT: DateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

/**
 * Checks the shape of the prefix without parsing it; the string is passed back to -T as is.
 */
private val TIMESTAMP_PATTERN = Regex("""\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2}\.\d{3}""")
