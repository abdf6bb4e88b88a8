/*
 * Appends log lines to a daily rotated file through a Logback rolling appender and keeps zipped
 * archives of earlier days for a limited number of days. open takes an exclusive file lock on the
 * directory and then builds a fresh Logback context, encoder, rolling policy and appender through
 * startBackend; stopBackend tears them all down. append and maintain check the clock against the
 * day the backend was started and rebuild it when the day changes. Logback reports problems as
 * status messages rather than exceptions, so a listener stores the first warning in failure and
 * checkFailure rethrows it after each backend step. snapshotTo pauses the backend, copies the
 * files and then restarts it.
 */
package ru.sylarix.express.utils.log.logcat.files

import ch.qos.logback.core.ContextBase
import ch.qos.logback.core.rolling.DefaultTimeBasedFileNamingAndTriggeringPolicy
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import ch.qos.logback.core.status.Status
import ch.qos.logback.core.status.StatusListener
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Writes log lines to a daily rotated file in [directory].
 *
 * Only one writer may use a directory at a time; this is enforced with a lock on `writer.lock`.
 */
class LogcatFileStore(
    val directory: File,
    private val retentionDays: Int,
    private val header: () -> String,
    private val clock: Clock = Clock.systemDefaultZone()
) : Closeable {
    private val activeFile = File(directory, "logcat.log")
    private val archiveName = Regex("""logcat\.\d{4}-\d{2}-\d{2}\.log\.zip""")
    /**
     * Group 1 captures the day in the name, which cleanExpiredTemporaryArchives uses to decide
     * expiry.
     */
    private val temporaryArchiveName = Regex("""logcat\.(\d{4}-\d{2}-\d{2})\.log-?\d+\.tmp""")
    /**
     * Holds at most one pending error from Logback's status listener until checkFailure consumes
     * it.
     */
    private val failure = AtomicReference<IOException?>()

    private var lockFile: RandomAccessFile? = null
    private var fileLock: FileLock? = null
    private var context: ContextBase? = null
    private var appender: RollingFileAppender<String>? = null
    private var encoder: LogcatFileEncoder? = null
    private var namingPolicy: DefaultTimeBasedFileNamingAndTriggeringPolicy<String>? = null
    /**
     * The day startBackend ran; maintain rebuilds the backend when the clock's current day differs
     * from it.
     */
    private var openedDay: LocalDate? = null
    /**
     * Set to the file's modified time when the backend stops, so fileDay later yields the day of
     * the last write.
     */
    private var lastWriteMillis: Long? = null

    init {
        require(retentionDays > 0) { "retentionDays must be positive" }
    }

    /**
     * Does nothing if already open. The lock is kept until close, so a second store on the same
     * directory fails here.
     */
    fun open() {
        if (appender != null) return
        if (!directory.isDirectory && !directory.mkdirs()) {
            throw IOException("Cannot create log directory: $directory")
        }

        val candidate = RandomAccessFile(File(directory, "writer.lock"), "rw")
        try {
            // tryLock throws OverlappingFileLockException when this JVM already holds the lock and
            // returns null when another process holds it; both cases report an active writer.
            val lock = try {
                candidate.channel.tryLock()
            } catch (e: OverlappingFileLockException) {
                throw IOException("Log directory already has an active writer: $directory", e)
            }
            if (lock == null) throw IOException("Log directory already has an active writer: $directory")

            lockFile = candidate
            fileLock = lock
            cleanExpiredTemporaryArchives()
            // Read before startBackend appends to the file, so it reflects the previous run's last
            // write.
            val activeDay = activeFile.takeIf(File::exists)?.let(::fileDay)
            startBackend()
            if (activeDay != null && activeDay.isBefore(LocalDate.now(clock))) {
                // The active file is left from an earlier day; restart the backend once more to roll it over.
                stopBackend()
                startBackend()
            }
        } catch (e: Throwable) {
            // Any failure releases whatever was acquired. Errors from that cleanup are attached to
            // the original error.
            try {
                close()
            } catch (cleanup: Throwable) {
                if (cleanup !== e) e.addSuppressed(cleanup)
            }
            // Closes the lock file even when the failure came before it was stored in lockFile.
            candidate.close()
            throw e
        }
    }

    /**
     * maintain runs first so a day change rolls the file before this line is written into it.
     */
    fun append(line: String) {
        maintain()
        val activeAppender = checkNotNull(appender) { "Log file store is not open" }
        // Gives the triggering policy the injected clock's time, not the system time.
        updateTime()
        activeAppender.doAppend(line)
        checkFailure()
        // Logback may stop the appender after a write error without throwing, so the state is
        // checked explicitly.
        if (!activeAppender.isStarted) throw IOException("Logback stopped the log file writer")
        lastWriteMillis = clock.millis()
    }

    /**
     * Fails with IllegalStateException before open or after close.
     */
    fun maintain() {
        val activeAppender = checkNotNull(appender) { "Log file store is not open" }
        checkFailure()
        updateTime()
        val day = LocalDate.now(clock)
        if (openedDay != day) {
            // An empty append at the new time lets the time-based policy roll the previous day's
            // file before the backend is rebuilt for the new day.
            activeAppender.doAppend("")
            checkFailure()
            lastWriteMillis = clock.millis()
            stopBackend()
            startBackend()
        }
    }

    /**
     * Copies the active file and the zipped archives into target and returns the copies. If the
     * store is closed, it is opened just for the copy and closed afterwards.
     */
    fun snapshotTo(target: File): List<File> {
        val shouldRestart = appender != null
        if (!shouldRestart && !directory.exists()) return emptyList()
        if (!shouldRestart) open()
        var snapshotFailure: Throwable? = null
        try {
            maintain()
            // Stopping the backend stamps the active file's modified time, which the renaming
            // below relies on.
            stopBackend()
            if (!target.isDirectory && !target.mkdirs()) {
                throw IOException("Cannot create log snapshot directory: $target")
            }
            val files = (directory.listFiles() ?: throw IOException("Cannot list log directory: $directory"))
                .filter { file ->
                    file.isFile && (file == activeFile || file.name.matches(archiveName))
                }
                .sortedBy(File::getName)
                .map { file ->
                    val name = if (file == activeFile) "logcat.${fileDay(file)}.log" else file.name
                    // The active file is renamed to its day taken from the modified time; for day
                    // D it becomes logcat.D.log. Kotlin's copyTo throws if the target file already
                    // exists.
                    file.copyTo(File(target, name))
                }
            return files
        } catch (e: Throwable) {
            snapshotFailure = e
            throw e
        } finally {
            try {
                // A store that was open before the call is rebuilt; one opened only for the
                // snapshot is closed again.
                if (shouldRestart) {
                    if (appender != null) stopBackend()
                    startBackend()
                } else {
                    close()
                }
            } catch (restartFailure: Throwable) {
                // Release the writer lock when the backend cannot be brought back.
                try {
                    close()
                } catch (closeFailure: Throwable) {
                    if (closeFailure !== restartFailure) restartFailure.addSuppressed(closeFailure)
                }
                // With no earlier failure, the restart failure is thrown; otherwise it is attached
                // to the snapshot failure so that one still surfaces.
                val primary = snapshotFailure ?: throw restartFailure
                if (restartFailure !== primary) primary.addSuppressed(restartFailure)
            }
        }
    }

    /**
     * Every call builds a fresh context, so no Logback state survives a stopBackend.
     */
    private fun startBackend() {
        failure.set(null)
        val newContext = ContextBase().also { loggerContext ->
            context = loggerContext
            loggerContext.name = "logcat-files"
            // Only statuses at WARN or above count, and only the first one is kept until it is
            // read.
            loggerContext.statusManager.add(StatusListener { status ->
                if (status.level >= Status.WARN) {
                    failure.compareAndSet(null, IOException("Logback: ${status.message}", status.throwable))
                }
            })
        }
        val newAppender = RollingFileAppender<String>().also { rollingAppender ->
            appender = rollingAppender
            rollingAppender.context = newContext
            rollingAppender.name = "logcat-files"
            rollingAppender.file = activeFile.absolutePath
            rollingAppender.isAppend = true
            rollingAppender.isImmediateFlush = true
        }
        val newEncoder = LogcatFileEncoder(activeFile, header).also {
            encoder = it
            it.context = newContext
            it.start()
        }
        newAppender.encoder = newEncoder
        val naming = DefaultTimeBasedFileNamingAndTriggeringPolicy<String>()
        namingPolicy = naming
        naming.setCurrentTime(clock.millis())
        val rolling = TimeBasedRollingPolicy<String>()
        rolling.context = newContext
        rolling.setParent(newAppender)
        // Rotation dates are formatted in the clock's zone, so archive days match
        // LocalDate.now(clock).
        rolling.fileNamePattern = File(
            directory,
            "logcat.%d{yyyy-MM-dd,${clock.zone.id}}.log.zip"
        ).absolutePath
        rolling.maxHistory = retentionDays
        rolling.timeBasedFileNamingAndTriggeringPolicy = naming
        newAppender.rollingPolicy = rolling
        // The rolling policy must be started before the appender that uses it.
        rolling.start()
        checkFailure()
        if (!rolling.isStarted) throw IOException("Cannot start daily log rotation")
        // The archive remover is set one below maxHistory and cleans right away instead of waiting
        // for the next rollover.
        naming.archiveRemover.setMaxHistory(retentionDays - 1)
        naming.archiveRemover.clean(Date(clock.millis()))
        newAppender.start()
        checkFailure()
        if (!newAppender.isStarted) throw IOException("Cannot start the log file writer")
        openedDay = LocalDate.now(clock)
        newAppender.doAppend("")
        checkFailure()
        lastWriteMillis = clock.millis()
    }

    private fun updateTime() {
        namingPolicy?.setCurrentTime(clock.millis())
    }

    /**
     * The finally block always clears every backend field, even when a step fails, so the next
     * startBackend starts from scratch.
     */
    private fun stopBackend() {
        val loggerContext = context ?: return
        try {
            appender?.stop()
            lastWriteMillis?.let { timestamp ->
                if (activeFile.exists() && !activeFile.setLastModified(timestamp)) {
                    throw IOException("Cannot update log file timestamp: $activeFile")
                }
            }
            namingPolicy?.archiveRemover?.clean(Date(clock.millis()))
            cleanExpiredTemporaryArchives()
            checkFailure()
        } finally {
            encoder?.stop()
            loggerContext.stop()
            appender = null
            encoder = null
            namingPolicy = null
            context = null
            openedDay = null
            lastWriteMillis = null
        }
    }

    /**
     * getAndSet clears the error, so each Logback failure is thrown only once.
     */
    private fun checkFailure() {
        failure.getAndSet(null)?.let { throw it }
    }

    private fun cleanExpiredTemporaryArchives() {
        // With retentionDays = 3, the oldest kept day is today minus 2, so temporaries dated three
        // or more days back are deleted.
        val oldestKnownDay = LocalDate.now(clock).minusDays((retentionDays - 1).toLong())
        val files = directory.listFiles() ?: throw IOException("Cannot list log directory: $directory")
        for (file in files) {
            val match = temporaryArchiveName.matchEntire(file.name) ?: continue
            if (file.isFile && LocalDate.parse(match.groupValues[1]).isBefore(oldestKnownDay) &&
                !file.delete()
            ) {
                throw IOException("Cannot remove expired temporary log archive: $file")
            }
        }
    }

    private fun fileDay(file: File): LocalDate =
        Instant.ofEpochMilli(file.lastModified()).atZone(clock.zone).toLocalDate()

    /**
     * Rolls the file first if the day changed. The first error is kept and thrown only after the
     * lock has been released.
     */
    override fun close() {
        var closeFailure: Throwable? = null
        try {
            if (appender?.isStarted == true) maintain()
        } catch (e: Throwable) {
            // If maintain failed, stopBackend still runs; a failure in it replaces the maintain
            // error.
            closeFailure = try {
                stopBackend()
                e
            } catch (stopFailure: Throwable) {
                stopFailure
            }
        }
        if (closeFailure == null) {
            try {
                stopBackend()
            } catch (e: Throwable) {
                closeFailure = e
            }
        }

        try {
            fileLock?.release()
        } finally {
            fileLock = null
            lockFile?.close()
            lockFile = null
        }

        closeFailure?.let { throw it }
    }
}
