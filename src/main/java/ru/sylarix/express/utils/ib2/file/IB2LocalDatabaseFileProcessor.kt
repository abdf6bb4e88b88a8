package ru.sylarix.express.utils.ib2.file

import java.io.File
import java.io.IOException
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Runs a change of a database file on a copy, so the source is never touched and the target
 * appears only when the change succeeded: checks the files, copies the source next to the target,
 * lets [process]'s transform work on the copy, then moves the copy onto the target. A failure at
 * any step removes the copy and throws [IB2LocalDatabaseFileException].
 */
class IB2LocalDatabaseFileProcessor @Inject constructor(
    private val usage: IB2LocalDatabaseFileUsage,
) {

    suspend fun <T> process(
        source: File,
        target: File,
        targetPolicy: IB2LocalDatabaseTargetPolicy,
        onProgress: suspend (IB2LocalDatabaseFileStage) -> Unit,
        transform: suspend (File) -> T,
    ): IB2LocalDatabaseFileResult<T> {
        val src = source.absoluteFile
        val dst = target.absoluteFile
        fun fail(reason: IB2LocalDatabaseFileException.Reason, cause: Throwable? = null): Nothing =
            throw IB2LocalDatabaseFileException(reason, src, dst, cause)

        onProgress(IB2LocalDatabaseFileStage.CHECKING_FILES)
        withContext(Dispatchers.IO) { check(src, dst, targetPolicy, ::fail) }

        onProgress(IB2LocalDatabaseFileStage.COPYING)
        val copy = File(dst.parentFile, ".${dst.name}.${UUID.randomUUID()}.tmp")
        try {
            withContext(Dispatchers.IO) {
                try {
                    src.inputStream().use { input -> copy.outputStream().use { output -> input.copyTo(output) } }
                } catch (e: SecurityException) {
                    fail(IB2LocalDatabaseFileException.Reason.FILE_ACCESS_DENIED, e)
                } catch (e: IOException) {
                    fail(IB2LocalDatabaseFileException.Reason.COPY_FAILED, e)
                }
            }

            val value = transform(copy)

            onProgress(IB2LocalDatabaseFileStage.PUBLISHING)
            withContext(Dispatchers.IO) { publish(copy, dst, targetPolicy, ::fail) }
            return IB2LocalDatabaseFileResult(dst, value)
        } finally {
            withContext(NonCancellable + Dispatchers.IO) {
                copy.delete()
                journalFiles(copy).forEach { it.delete() }
            }
        }
    }

    private fun check(
        src: File,
        dst: File,
        targetPolicy: IB2LocalDatabaseTargetPolicy,
        fail: (IB2LocalDatabaseFileException.Reason, Throwable?) -> Nothing,
    ) {
        try {
            if (src.canonicalPath == dst.canonicalPath) fail(IB2LocalDatabaseFileException.Reason.SOURCE_EQUALS_TARGET, null)
            if (!src.isFile || !src.canRead()) fail(IB2LocalDatabaseFileException.Reason.UNREADABLE_SOURCE, null)
            if (dst.exists()) {
                if (targetPolicy == IB2LocalDatabaseTargetPolicy.FAIL_IF_EXISTS) {
                    fail(IB2LocalDatabaseFileException.Reason.TARGET_ALREADY_EXISTS, null)
                }
                if (!dst.isFile) fail(IB2LocalDatabaseFileException.Reason.TARGET_NOT_REGULAR_FILE, null)
                if (usage.isInUse(dst)) fail(IB2LocalDatabaseFileException.Reason.DATABASE_IN_USE, null)
            }
            if (journalFiles(dst).any { it.exists() }) fail(IB2LocalDatabaseFileException.Reason.TARGET_HAS_JOURNAL, null)
            val dir = dst.parentFile
            if (dir == null || !dir.isDirectory || !dir.canWrite()) fail(IB2LocalDatabaseFileException.Reason.FILE_ACCESS_DENIED, null)
        } catch (e: SecurityException) {
            fail(IB2LocalDatabaseFileException.Reason.FILE_ACCESS_DENIED, e)
        } catch (e: IOException) {
            fail(IB2LocalDatabaseFileException.Reason.IO_ERROR, e)
        }
    }

    /**
     * Moves the finished copy onto the target in one step; an existing target is replaced only
     * when the policy allows it (it is checked again, since the target may have appeared meanwhile).
     */
    private fun publish(
        copy: File,
        dst: File,
        targetPolicy: IB2LocalDatabaseTargetPolicy,
        fail: (IB2LocalDatabaseFileException.Reason, Throwable?) -> Nothing,
    ) {
        try {
            if (dst.exists()) {
                if (targetPolicy == IB2LocalDatabaseTargetPolicy.FAIL_IF_EXISTS) {
                    fail(IB2LocalDatabaseFileException.Reason.TARGET_ALREADY_EXISTS, null)
                }
                if (usage.isInUse(dst)) fail(IB2LocalDatabaseFileException.Reason.DATABASE_IN_USE, null)
                Files.move(copy.toPath(), dst.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
            } else {
                Files.move(copy.toPath(), dst.toPath(), StandardCopyOption.ATOMIC_MOVE)
            }
        } catch (e: AtomicMoveNotSupportedException) {
            fail(IB2LocalDatabaseFileException.Reason.REPLACEMENT_NOT_SUPPORTED, e)
        } catch (e: SecurityException) {
            fail(IB2LocalDatabaseFileException.Reason.FILE_ACCESS_DENIED, e)
        } catch (e: java.nio.file.AccessDeniedException) {
            fail(IB2LocalDatabaseFileException.Reason.FILE_ACCESS_DENIED, e)
        } catch (e: IOException) {
            fail(IB2LocalDatabaseFileException.Reason.IO_ERROR, e)
        }
    }

    private fun journalFiles(db: File): List<File> =
        listOf("-journal", "-wal", "-shm").map { File(db.parentFile, db.name + it) }
}
