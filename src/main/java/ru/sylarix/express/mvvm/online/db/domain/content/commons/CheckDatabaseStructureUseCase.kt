/*
 * Validates a database file on Dispatchers.IO and returns a Result instead of throwing. The stages
 * run in order: read the schema version, compare the schema with EXPECTED_IKEY_DATABASE_STRUCTURE,
 * then count the rows of keys read-only. The first stage that fails ends the check. A stage that
 * throws gives FileEncryptedOrIsNotADatabase, but CancellationException is rethrown. ensureActive
 * between stages stops work once the coroutine is cancelled.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.commons

import java.io.File
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import net.talsaren.kitty.orm.KittyDatabase

import ru.sylarix.express.database.ExternalDatabaseStructure

class CheckDatabaseStructureUseCase @Inject constructor() {
    sealed interface Result {
        data class Ok(
            val keysCount: Long,
        ) : Result
        data object OldVersion : Result
        data object UnknownVersion : Result
        data object FileEncryptedOrIsNotADatabase : Result
        data object BadStructure : Result
    }

    suspend operator fun invoke(file: File): Result = withContext(Dispatchers.IO) {
        val version = runCatching {
            KittyDatabase.getDatabaseVersion(file.absolutePath, "")
        }.getOrElse { t ->
            if (t is CancellationException) throw t
            null
        }
        when {
            // Only version 23 passes. For example, 22 gives OldVersion and 24 gives
            // UnknownVersion, while a failed read (null) or a negative value counts as unreadable.
            version == null || version < 0 -> Result.FileEncryptedOrIsNotADatabase
            version < 23 -> Result.OldVersion
            version > 23 -> Result.UnknownVersion
            else -> null
        }?.let { return@withContext it }

        ensureActive()

        val structureValid = runCatching {
            KittyDatabase.checkExternalDatabaseSchema(
                "CheckDatabaseStructureUseCase",
                ExternalDatabaseStructure.EXPECTED_IKEY_DATABASE_STRUCTURE,
                file.absolutePath,
                true,
                "",
            )
        }.getOrElse { t ->
            if (t is CancellationException) throw t
            // A schema check that throws means the file couldn't be read, which is not the same as
            // a schema mismatch.
            return@withContext Result.FileEncryptedOrIsNotADatabase
        }

        ensureActive()

        if (!structureValid) {
            return@withContext Result.BadStructure
        }

        val keysCount = runCatching {
            KittyDatabase.openDatabaseConnectionReadOnly(file.absolutePath, "").use { db ->
                db.compileStatement("SELECT COUNT(*) FROM keys").use { it.simpleQueryForLong() }
            }
        }.getOrElse { t ->
            if (t is CancellationException) throw t
            null
        }

        ensureActive()

        // A failed or negative count falls back to FileEncryptedOrIsNotADatabase.
        keysCount
            ?.takeIf { it >= 0L }
            ?.let(Result::Ok)
            ?: Result.FileEncryptedOrIsNotADatabase
    }
}
