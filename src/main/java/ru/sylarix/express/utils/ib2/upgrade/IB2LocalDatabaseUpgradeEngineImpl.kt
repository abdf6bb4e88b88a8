/*
 * Upgrades a local SQLCipher database file in place to schema version 23 and reports progress
 * through a suspend callback. It opens the file, reads and checks its version, validates its
 * structure and records the Addresses and Keys row counts. It then runs every pending migration
 * routine one version at a time and reopens the file read-only to check the version, structure and
 * counts. A mutable stage value follows each phase, so that any unexpected exception is rethrown
 * as an upgrade exception carrying that phase's reason and the version last being handled.
 */
package ru.sylarix.express.utils.ib2.upgrade

import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseCorruptException
import net.sqlcipher.database.SQLiteException
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseProtection
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseValidator
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseError
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseKeyPolicy
import ru.sylarix.express.utils.security.database.key.SecuredKey

internal class IB2LocalDatabaseUpgradeEngineImpl @Inject constructor(
    private val validator: IB2LocalDatabaseValidator,
    private val keyPolicy: IB2LocalDatabaseKeyPolicy
) : IB2LocalDatabaseUpgradeEngine {
    override suspend fun upgrade(
        file: File,
        securedKey: SecuredKey?,
        onProgress: suspend (IB2LocalDatabaseUpgradeProgress) -> Unit
    ): IB2LocalDatabaseInfo {
        // Moved forward just before each phase starts, so the generic catch at the end reports
        // where the failure happened; failures before the version check report UNREADABLE_SOURCE.
        var stage: IB2LocalDatabaseUpgradeError.Reason =
            IB2LocalDatabaseUpgradeError.Reason.UNREADABLE_SOURCE
        // Stays null until the version is read; during migration it holds the version being
        // migrated from.
        var sourceVersion: Int? = null
        var protection: IB2LocalDatabaseProtection? = null
        var password = ""
        // Counts taken from the source and compared with the migrated file to detect lost rows.
        var expectedAddresses = 0L
        var expectedKeys = 0L
        return try {
            onProgress(IB2LocalDatabaseUpgradeProgress(IB2LocalDatabaseUpgradeProgress.Stage.OPENING))
            // Try an unencrypted copy first, then fall back to the secured key
            val source = try {
                open(file, password, SQLiteDatabase.OPEN_READWRITE)
            } catch (e: SQLiteException) {
                // Without a usable key the original open error is rethrown and ends up wrapped as
                // UNREADABLE_SOURCE.
                if (securedKey == null || securedKey.databaseKey.isEmpty()) {
                    throw e
                }
                // A key the policy cannot describe fails here with IllegalArgumentException, which
                // is also wrapped as UNREADABLE_SOURCE.
                protection = requireNotNull(keyPolicy.describe(securedKey))
                // The key policy is checked before the key is used, so a rejected key stops the
                // upgrade before the file is opened again.
                checkKey(protection, file)
                password = securedKey.databaseKey
                open(file, password, SQLiteDatabase.OPEN_READWRITE)
            }

            source.use { db ->
                val initialVersion = db.version
                sourceVersion = initialVersion
                onProgress(
                    IB2LocalDatabaseUpgradeProgress(
                        IB2LocalDatabaseUpgradeProgress.Stage.VERSION_READ,
                        initialVersion
                    )
                )
                // A file already at 23 passes this check, runs no migration routines and still
                // goes through output validation.
                if (initialVersion > 23 ||
                    DBMigrations.getSchema(initialVersion) == null
                ) {
                    throw IB2LocalDatabaseUpgradeException(
                        IB2LocalDatabaseUpgradeError.Reason.VERSION_NOT_SUPPORTED,
                        initialVersion
                    )
                }
                stage = IB2LocalDatabaseUpgradeError.Reason.STRUCTURE_NOT_SUPPORTED
                onProgress(
                    IB2LocalDatabaseUpgradeProgress(
                        IB2LocalDatabaseUpgradeProgress.Stage.CHECKING_SOURCE
                    )
                )
                validator.validate(db, initialVersion)
                expectedAddresses = validator.count(db, "Addresses")
                expectedKeys = validator.count(db, "Keys")

                stage = IB2LocalDatabaseUpgradeError.Reason.MIGRATION_FAILED
                onProgress(
                    IB2LocalDatabaseUpgradeProgress(
                        IB2LocalDatabaseUpgradeProgress.Stage.RECOVERING_JOURNAL
                    )
                )
                // Fold any pending journal back into the main file before migrating
                db.rawQuery(
                    "PRAGMA journal_mode = DELETE",
                    null
                ).use { cursor ->
                    check(cursor.moveToFirst() && cursor.getString(0).equals("delete", true))
                }
                // Lets the migration statements run without foreign key enforcement.
                db.rawExecSQL("PRAGMA foreign_keys = OFF;")

                // Every routine is looked up before any statement runs, so a missing routine fails
                // the upgrade while the file is still unchanged.
                val routines = (initialVersion until 23).associateWith { version ->
                    DBMigrations.getUpdateRoutine(version)
                        ?: throw IB2LocalDatabaseUpgradeException(
                            IB2LocalDatabaseUpgradeError.Reason.VERSION_NOT_SUPPORTED,
                            version
                        )
                }
                // For example, starting at 20 with routines of 3, 2 and 4 statements gives a total
                // of 9, and progress reports 1 through 9.
                val totalStatements = routines.values.sumOf { it.size }
                var executed = 0
                for (version in initialVersion until 23) {
                    sourceVersion = version
                    for (statement in routines.getValue(version)) {
                        // Cancellation is checked before each statement and rethrown unwrapped by
                        // the first catch.
                        coroutineContext.ensureActive()
                        executed++
                        onProgress(
                            IB2LocalDatabaseUpgradeProgress(
                                IB2LocalDatabaseUpgradeProgress.Stage.MIGRATING,
                                version,
                                version + 1,
                                executed,
                                totalStatements
                            )
                        )
                        db.rawExecSQL(statement)
                    }
                    // The version is bumped after each routine, so from 20 the file passes through
                    // 21 and 22 before reaching 23.
                    db.version = version + 1
                }
            }
            coroutineContext.ensureActive()
            stage = IB2LocalDatabaseUpgradeError.Reason.OUTPUT_VALIDATION_FAILED
            onProgress(IB2LocalDatabaseUpgradeProgress(IB2LocalDatabaseUpgradeProgress.Stage.CHECKING_OUTPUT))
            // Runs after the source is closed and uses the same password that opened it, so the
            // checks read what was written to the file.
            open(file, password, SQLiteDatabase.OPEN_READONLY).use { result ->
                check(result.version == 23)
                validator.validate(result, 23)
                check(
                    validator.count(result, "Addresses") == expectedAddresses &&
                        validator.count(result, "Keys") == expectedKeys
                )
            }
            // Repeated only when a key was used, so a key the policy rejects by the end of the
            // migration still fails the upgrade.
            protection?.let { checkKey(it, file) }
            IB2LocalDatabaseInfo(file, 23, protection)
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: IB2LocalDatabaseUpgradeException) {
            throw cause
        } catch (cause: Exception) {
            // check failures, SQL errors and other exceptions get the current stage and version
            // here.
            throw IB2LocalDatabaseUpgradeException(stage, sourceVersion, cause)
        }
    }

    /**
     * Maps the policy's error reason to an upgrade reason, with INTERNAL_ERROR for any other
     * reason, and passes on the policy error's underlying cause.
     */
    private fun checkKey(protection: IB2LocalDatabaseProtection, file: File) {
        keyPolicy.check(protection, file)?.let { cause ->
            throw IB2LocalDatabaseUpgradeException(
                when (cause.reason) {
                    IB2LocalDatabaseError.Reason.SECURED_KEY_EXPIRED ->
                        IB2LocalDatabaseUpgradeError.Reason.SECURED_KEY_EXPIRED

                    IB2LocalDatabaseError.Reason.TIME_PROVIDER_UNAVAILABLE ->
                        IB2LocalDatabaseUpgradeError.Reason.TIME_PROVIDER_UNAVAILABLE

                    else -> IB2LocalDatabaseUpgradeError.Reason.INTERNAL_ERROR
                },
                cause = cause.cause
            )
        }
    }

    /**
     * The error handler throws instead of handling corruption itself, so a corrupt file surfaces
     * as an exception to the caller.
     */
    private fun open(file: File, password: String, flags: Int): SQLiteDatabase =
        SQLiteDatabase.openDatabase(
            file.path,
            password,
            null,
            flags,
            null
        ) { throw SQLiteDatabaseCorruptException("Cannot read upgrade working copy") }
}
