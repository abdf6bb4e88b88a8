/*
 * Opens a database file in steps. It resolves and checks the file, then reads the version,
 * retrying with the saved key if the first read throws. It then checks the version and builds the
 * ORM connection. Expected problems come back as a Failure with a reason, the file and, where
 * known, the version. Any other exception from these steps is caught in open and mapped by
 * reasonFor; cancellation is the one exception let through.
 */
package ru.sylarix.express.utils.ib2.connection

import android.content.Context

import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException

import javax.inject.Inject

import net.talsaren.kitty.orm.KittyDatabase
import net.talsaren.kitty.orm.exceptions.KittyDBVersionMismatchException
import net.talsaren.kitty.orm.exceptions.KittyExternalDBHasNotSupportedUserVersionException
import net.talsaren.kitty.orm.exceptions.KittyExternalDBSchemaMismatchException
import net.talsaren.kitty.orm.exceptions.KittyUnableToOpenDatabaseException
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

import ru.sylarix.express.database.ExternalDatabaseStructure
import ru.sylarix.express.ikeysql.external.IkeyDatabase
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseProtection
import ru.sylarix.express.utils.security.database.key.SecuredKey

class IB2LocalDatabaseConnectorImpl @Inject constructor(
    private val context: Context,
    private val keyPolicy: IB2LocalDatabaseKeyPolicy,
) : IB2LocalDatabaseConnector {

    override fun open(
        file: File,
        securedKey: SecuredKey?,
    ): IB2LocalDatabaseResult<IB2LocalDatabaseConnection> {
        // Starts as the absolute path, so if canonicalFile throws, the failure still names a
        // usable path.
        var checkedFile = file.absoluteFile
        return try {
            checkedFile = file.canonicalFile
            when {
                !checkedFile.exists() -> failure(IB2LocalDatabaseError.Reason.FILE_NOT_FOUND, checkedFile)
                !checkedFile.isFile -> failure(IB2LocalDatabaseError.Reason.NOT_A_FILE, checkedFile)
                // Both read and write access are required; a file lacking either is reported
                // before any open is tried.
                !checkedFile.canRead() || !checkedFile.canWrite() ->
                    failure(IB2LocalDatabaseError.Reason.FILE_ACCESS_DENIED, checkedFile)
                else -> openCheckedFile(checkedFile, securedKey?.copy())
            }
        } catch (cancellation: CancellationException) {
            // Rethrown so that a cancelled caller is not turned into a Failure by the catch-all
            // below.
            throw cancellation
        } catch (failure: Exception) {
            // Any other exception, including one thrown inside openCheckedFile, becomes a Failure
            // whose reason comes from reasonFor.
            IB2LocalDatabaseResult.Failure(
                IB2LocalDatabaseError(reasonFor(failure), checkedFile, cause = failure),
            )
        }
    }

    private fun openCheckedFile(
        file: File,
        key: SecuredKey?,
    ): IB2LocalDatabaseResult<IB2LocalDatabaseConnection> {
        var usedPassword = ""
        var protection: IB2LocalDatabaseProtection? = null
        // A plain database opens with an empty password; otherwise retry with the saved key.
        val version = try {
            readVersion(file, usedPassword)
        } catch (e: SQLiteException) {
            // Without a usable key, the original SQLiteException goes to open and is reported as
            // UNREADABLE_DATABASE.
            if (key == null || key.databaseKey.isEmpty()) throw e
            protection = keyPolicy.describe(key)
            // A non-null result from the key policy ends the open with that error before the key
            // is tried.
            keyPolicy.check(protection, file)?.let { rootRisk ->
                return IB2LocalDatabaseResult.Failure(rootRisk)
            }
            usedPassword = key.databaseKey
            // If the key also fails, this exception reaches the catch in open and is not retried.
            readVersion(file, usedPassword)
        }

        // Only versions 0..23 are known; 23 opens directly, older ones need an upgrade.
        if (version < 0 || version >= 24) {
            return failure(IB2LocalDatabaseError.Reason.VERSION_NOT_SUPPORTED, file, version)
        }

        if (version < 23) {
            // Older files are never opened by the ORM. A version 22 file that matches the minimal
            // structure fails with UPGRADE_REQUIRED; otherwise it fails with
            // STRUCTURE_NOT_SUPPORTED.
            val reason = if (
                KittyDatabase.checkExternalDatabaseSchema(
                    TAG,
                    ExternalDatabaseStructure.MINIMAL_IKEY_DATABASE_STRUCTURE,
                    file.path,
                    false,
                    usedPassword,
                )
            ) {
                IB2LocalDatabaseError.Reason.UPGRADE_REQUIRED
            } else {
                IB2LocalDatabaseError.Reason.STRUCTURE_NOT_SUPPORTED
            }
            return failure(reason, file, version)
        }

        // Uses the same password that read the version; exceptions thrown while building the ORM
        // are mapped by reasonFor, for example a schema mismatch to STRUCTURE_NOT_SUPPORTED.
        val orm = IkeyDatabase(
            context.applicationContext,
            file.path,
            ExternalDatabaseStructure.EXPECTED_IKEY_DATABASE_STRUCTURE,
            usedPassword,
        )
        return IB2LocalDatabaseResult.Success(
            IB2LocalDatabaseConnectionImpl(
                orm,
                IB2LocalDatabaseInfo(file, version, protection),
            ),
        )
    }

    private fun failure(
        reason: IB2LocalDatabaseError.Reason,
        file: File,
        version: Int? = null,
    ): IB2LocalDatabaseResult<IB2LocalDatabaseConnection> =
        IB2LocalDatabaseResult.Failure(
            IB2LocalDatabaseError(
                reason = reason,
                file = file,
                actualVersion = version,
            ),
        )

    /**
     * Opens the file read-only just to read its version and closes it through use; an
     * SQLiteException thrown on the first call triggers the key retry.
     */
    private fun readVersion(file: File, password: String): Int =
        SQLiteDatabase.openDatabase(
            file.path,
            password,
            null,
            SQLiteDatabase.OPEN_READONLY,
        ).use { database -> database.version }

    /**
     * The first matching type wins, and any type not listed maps to INTERNAL_ERROR; for example,
     * an IOException from canonicalFile becomes IO_ERROR.
     */
    private fun reasonFor(failure: Exception): IB2LocalDatabaseError.Reason =
        when (failure) {
            is KittyUnableToOpenDatabaseException,
            is SQLiteException,
            -> IB2LocalDatabaseError.Reason.UNREADABLE_DATABASE
            is KittyExternalDBSchemaMismatchException ->
                IB2LocalDatabaseError.Reason.STRUCTURE_NOT_SUPPORTED
            is KittyDBVersionMismatchException,
            is KittyExternalDBHasNotSupportedUserVersionException,
            -> IB2LocalDatabaseError.Reason.VERSION_NOT_SUPPORTED
            is SecurityException -> IB2LocalDatabaseError.Reason.FILE_ACCESS_DENIED
            is IOException -> IB2LocalDatabaseError.Reason.IO_ERROR
            else -> IB2LocalDatabaseError.Reason.INTERNAL_ERROR
        }

    private companion object {
        private const val TAG = "IB2Connector"
    }
}
