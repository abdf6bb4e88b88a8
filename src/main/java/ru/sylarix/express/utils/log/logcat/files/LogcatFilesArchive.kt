/*
 * Packages logcat files into one zip inside a shared directory, after first removing anything
 * there that was last modified before today. prepareSnapshotDirectory runs that cleanup and then
 * makes a fresh temporary subdirectory. createArchive first checks that some input holds a
 * threadtime log line. It then copies plain files, and the file entries of zip inputs, into a new
 * archive, which it deletes if writing fails.
 */
package ru.sylarix.express.utils.log.logcat.files

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlin.io.deleteRecursively

class LogcatFilesArchive(
    private val directory: File,
    private val clock: Clock = Clock.systemDefaultZone(),
) {
    // Start of a logcat line in "threadtime" format: date, time, pid, tid, priority.
    private val logEntry = Regex(
        "^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}\\s+\\d+\\s+\\d+\\s+[A-Z]\\s",
    )

    @Throws(IOException::class)
    fun prepareSnapshotDirectory(): File {
        // Cleaning first means a snapshot directory created now survives until the date changes in
        // the clock's zone.
        cleanExpired()
        return Files.createTempDirectory(directory.toPath(), "snapshot-").toFile()
    }

    @Throws(IOException::class)
    fun cleanExpired() {
        if (!directory.isDirectory && !directory.mkdirs()) {
            throw IOException("Cannot create log sharing directory: $directory")
        }
        val today = LocalDate.now(clock)
        // An entry is expired when its modification date, read in the clock's zone, falls before
        // today: with today being the 5th, an entry touched on the 4th at 23:59 is removed and one
        // touched on the 5th at 00:01 stays.
        val expiredEntries =
            directory.listFiles()?.filter { entry ->
                Instant.ofEpochMilli(entry.lastModified())
                    .atZone(clock.zone)
                    .toLocalDate()
                    .isBefore(today)
            } ?: throw IOException("Cannot list log sharing directory: $directory")
        for (entry in expiredEntries) {
            // Stops at the first entry that cannot be removed, leaving any later ones for the next
            // call.
            if (!entry.deleteRecursively()) {
                throw IOException("Cannot remove expired log share: $entry")
            }
        }
    }

    fun createArchive(files: List<File>): File {
        // Inputs are scanned until one matches, before anything is written, so a set with no
        // matching line never creates an archive file.
        if (!files.any(::hasLogEntries)) {
            throw NoLogcatFilesException()
        }

        val archive = File.createTempFile("logcat-", ".zip", directory)
        try {
            ZipOutputStream(BufferedOutputStream(FileOutputStream(archive))).use { output ->
                files.forEach { file ->
                    if (file.extension == "zip") {
                        // Zip inputs are flattened: each file entry is copied under its own name,
                        // so a name already used by another input makes putNextEntry throw and the
                        // archive is discarded.
                        ZipFile(file).use { source ->
                            source.entries().asSequence()
                                .filterNot(ZipEntry::isDirectory)
                                .forEach { entry ->
                                    output.putNextEntry(ZipEntry(entry.name).apply {
                                        time = entry.time
                                    })
                                    source.getInputStream(entry).use { input -> input.copyTo(output) }
                                    output.closeEntry()
                                }
                        }
                    } else {
                        output.putNextEntry(ZipEntry(file.name).apply {
                            time = file.lastModified()
                        })
                        file.inputStream().use { input -> input.copyTo(output) }
                        output.closeEntry()
                    }
                }
            }
        } catch (error: Throwable) {
            // A failed deletion is attached to the original error rather than replacing it.
            if (!archive.delete()) {
                error.addSuppressed(IOException("Cannot remove incomplete log share: $archive"))
            }
            throw error
        }
        return archive
    }

    private fun hasLogEntries(file: File): Boolean {
        if (file.extension == "zip") {
            ZipFile(file).use { archive ->
                return archive.entries().asSequence()
                    .filterNot(ZipEntry::isDirectory)
                    .any { entry -> archive.getInputStream(entry).use(::hasLogEntries) }
            }
        }
        return file.inputStream().use(::hasLogEntries)
    }

    /**
     * Reading stops at the first matching line, and useLines closes the stream either way.
     */
    private fun hasLogEntries(input: InputStream): Boolean =
        input.bufferedReader().useLines { lines ->
            lines.any(logEntry::containsMatchIn)
        }
}
