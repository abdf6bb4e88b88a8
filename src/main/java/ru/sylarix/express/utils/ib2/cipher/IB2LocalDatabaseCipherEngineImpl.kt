/*
 * Converts a SQLCipher database file in place between encrypted and unencrypted form, working
 * through a temporary copy in the app cache. transform opens the source with the source password
 * and checks its schema version and structure. It records row counts, then exports into an
 * attached copy keyed with the target password. It reopens the copy and requires the same version,
 * structure and counts before overwriting the original. A mutable reason follows the current
 * stage, so an unexpected failure is wrapped with that stage's error, and the temporary directory
 * is removed in finally whenever it was created.
 */
package ru.sylarix.express.utils.ib2.cipher

import android.content.Context
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseCorruptException
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseValidator
import ru.sylarix.express.utils.log.ILogger

internal class IB2LocalDatabaseCipherEngineImpl @Inject constructor(
    private val validator: IB2LocalDatabaseValidator,
    private val context: Context,
    logger: ILogger
) : IB2LocalDatabaseCipherEngine {

    private val logger: ILogger = logger.newInstance().also { it.setTag("IB2CipherEngine") }

    /**
     * On success it returns the schema version read from the source, which can only be 23 here.
     */
    override suspend fun transform(
        file: File,
        mode: IB2LocalDatabaseCipherMode,
        password: String,
        onProgress: suspend (IB2LocalDatabaseCipherEvent.Progress) -> Unit
    ): Int = withContext(Dispatchers.IO) {
        // These values stay null or zero until their stage runs, so a wrapped error may carry a
        // null version if opening the source fails.
        var cacheDir: File? = null
        var version: Int? = null
        var reason = IB2LocalDatabaseCipherError.Reason.EXPORT_FAILED
        var addresses = 0L
        var keys = 0L
        // Only one side receives the password: DECRYPT gives it to the source, ENCRYPT to the
        // target, and the other side gets an empty string.
        val sourcePassword = if (mode == IB2LocalDatabaseCipherMode.DECRYPT) password else ""
        val targetPassword = if (mode == IB2LocalDatabaseCipherMode.ENCRYPT) password else ""
        try {
            cacheDir = Files.createTempDirectory(context.cacheDir.toPath(), "ib2-cipher-").toFile()
            val converted = File.createTempFile("converted-", ".ib2", cacheDir)
            reason = IB2LocalDatabaseCipherError.Reason.UNREADABLE_DATABASE
            onProgress(IB2LocalDatabaseCipherEvent.Progress(IB2LocalDatabaseCipherEvent.Stage.OPENING))
            // The source is opened read-write because the journal-mode change and the ATTACH both
            // modify it.
            open(file, sourcePassword, SQLiteDatabase.OPEN_READWRITE).use { source ->
                version = source.version
                onProgress(IB2LocalDatabaseCipherEvent.Progress(IB2LocalDatabaseCipherEvent.Stage.VERSION_READ, version))
                // Only schema version 23 can be converted
                if (version != 23) throw IB2LocalDatabaseCipherException(IB2LocalDatabaseCipherError.Reason.VERSION_NOT_SUPPORTED, version)
                reason = IB2LocalDatabaseCipherError.Reason.INVALID_STRUCTURE
                onProgress(IB2LocalDatabaseCipherEvent.Progress(IB2LocalDatabaseCipherEvent.Stage.CHECKING_SOURCE))
                // The counts are kept so the output check can require the same number of Addresses
                // and Keys rows.
                validator.validate(source, version)
                addresses = validator.count(source, "Addresses")
                keys = validator.count(source, "Keys")
                // Cancellation checkpoints sit between the long steps, and the
                // CancellationException they raise is rethrown unwrapped.
                currentCoroutineContext().ensureActive()
                onProgress(IB2LocalDatabaseCipherEvent.Progress(IB2LocalDatabaseCipherEvent.Stage.RECOVERING_JOURNAL))
                source.rawQuery("PRAGMA journal_mode = DELETE", emptyArray()).use {
                    // A failed check throws IllegalStateException, which is reported as
                    // INVALID_STRUCTURE because reason has not advanced yet.
                    check(it.moveToFirst() && it.getString(0).equals("delete", true))
                }
                reason = IB2LocalDatabaseCipherError.Reason.EXPORT_FAILED
                onProgress(IB2LocalDatabaseCipherEvent.Progress(
                    if (mode == IB2LocalDatabaseCipherMode.ENCRYPT) IB2LocalDatabaseCipherEvent.Stage.ENCRYPTING
                    else IB2LocalDatabaseCipherEvent.Stage.DECRYPTING
                ))
                // Export the source into the attached copy, keyed with the target password
                source.execSQL("ATTACH DATABASE ? AS converted KEY ?", arrayOf<Any>(converted.path, targetPassword))
                source.rawQuery("PRAGMA converted.journal_mode = DELETE", emptyArray()).use {
                    check(it.moveToFirst() && it.getString(0).equals("delete", true))
                }
                source.rawQuery("SELECT sqlcipher_export('converted')", emptyArray()).use { check(it.moveToFirst()) }
                // user_version is set explicitly so the reopened copy reports the same version
                // that the output check compares.
                source.execSQL("PRAGMA converted.user_version = $version")
                source.execSQL("DETACH DATABASE converted")
            }
            currentCoroutineContext().ensureActive()
            reason = IB2LocalDatabaseCipherError.Reason.OUTPUT_VALIDATION_FAILED
            onProgress(IB2LocalDatabaseCipherEvent.Progress(IB2LocalDatabaseCipherEvent.Stage.CHECKING_OUTPUT))
            // Reopening read-only with the target password confirms the copy is readable with the
            // new key before the original is touched.
            open(converted, targetPassword, SQLiteDatabase.OPEN_READONLY).use {
                check(it.version == version)
                validator.validate(it, checkNotNull(version))
                check(validator.count(it, "Addresses") == addresses)
                check(validator.count(it, "Keys") == keys)
            }
            currentCoroutineContext().ensureActive()
            // The original file is overwritten only after every output check has passed.
            Files.copy(converted.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING)
            currentCoroutineContext().ensureActive()
            requireNotNull(version)
        } catch (error: CancellationException) {
            throw error
        } catch (error: IB2LocalDatabaseCipherException) {
            throw error
        } catch (error: Exception) {
            throw IB2LocalDatabaseCipherException(reason, version, error)
        } finally {
            cacheDir?.let { dir ->
                try {
                    // Cleanup failures are only logged, so they never replace the result or the
                    // error that transform is already returning.
                    if (!dir.deleteRecursively()) logger.e("Cannot remove IB2 cipher cache: $dir")
                } catch (error: Exception) {
                    logger.e("Cannot remove IB2 cipher cache: $dir", error)
                }
            }
        }
    }

    /**
     * The corruption handler throws instead of letting the library handle a damaged file, so the
     * failure reaches transform as an exception.
     */
    private fun open(file: File, password: String, flags: Int): SQLiteDatabase = SQLiteDatabase.openDatabase(
        file.path, password, null, flags, null
    ) { throw SQLiteDatabaseCorruptException("Cannot read cipher working copy") }
}
