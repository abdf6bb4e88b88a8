/*
 * Copies the open, connected database into a file in the app cache and reports how many keys it
 * holds. On Dispatchers.IO, keysMapper attaches the target file, fills it with sqlcipher_export
 * and detaches it, and only then counts keys. On any failure the attachment is dropped, the
 * partial file is deleted and the original error is rethrown. Callers therefore get either a
 * finished CachedDB or an exception.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.commons

import android.content.Context

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseMappers

class BackupConnectedLocalDatabaseUseCase @Inject constructor(
    private val context: Context,
) {
    data class CachedDB(
        val databaseFile: File,
        val keysCount: Long,
    )

    suspend operator fun invoke(database: IB2LocalDatabaseMappers, displayName: String): CachedDB = withContext(Dispatchers.IO) {
        val keysMapper = database.keysMapper
        val backupDB = File(context.cacheDir, displayName)
        /**
         * A leftover file with the same display name is replaced.
         */
        if (backupDB.exists()) {
            backupDB.delete()
        }
        backupDB.createNewFile()
        var failure: Throwable? = null
        var keysCount = 0L
        try {
            // Export the connected database into an unencrypted copy (empty key)
            keysMapper.rawExecSQL("ATTACH DATABASE '${backupDB.path.replace("'", "''")}' AS exporting_db KEY '';")
            keysMapper.rawExecSQL("SELECT sqlcipher_export('exporting_db');")

            keysMapper.rawExecSQL("DETACH DATABASE exporting_db;")
            // countAll runs on the connected database after the detach.
            keysCount = keysMapper.countAll()
        } catch (t: Throwable) {
            failure = t
            try {
                // Its own error is ignored so that the first failure is the one thrown.
                keysMapper.rawExecSQL("DETACH DATABASE exporting_db;")
            } catch (_: Throwable) {}
        } finally {
            if (failure != null) {
                if (backupDB.exists()) {
                    backupDB.delete()
                }

                throw failure
            }
        }
        return@withContext CachedDB(backupDB, keysCount)
    }
}
