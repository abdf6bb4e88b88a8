/*
 * Copies the open local database into a standalone file with sqlcipher_export and reports progress
 * as a stream of events. createObservable builds an Observable whose body runs on subscribe. It
 * emits Started, exports into a temporary cache file, copies that file to the target path and
 * emits Success. It emits Error instead when the target exists and overwriting is off. A thrown
 * exception goes to onError, and the finally block deletes the temporary file once it exists. The
 * caller passes isRunning, which the body sets to false when it finds the emitter disposed.
 */
package ru.sylarix.express.mvp.database.external.tools.database_export

import android.content.Context
import io.reactivex.Observable
import java.io.File
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import org.apache.commons.io.FileUtils
import ru.sylarix.express.R
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseMappers
import ru.sylarix.express.utils.log.ILogger

class DatabaseExportRepository(private val context: Context, logger: ILogger) {


    /**
     * Every event carries a user-facing message; Success adds the copied file and Error adds a
     * title.
     */
    sealed class Event private constructor(val message: String) {



        class Message constructor(message: String) : Event(message)

        class Started constructor(message: String) : Event(message)

        class Success constructor(message: String, val resultFile: File) : Event(message)

        class Error constructor(val title: String, message: String) : Event(message)

    }



    private val logger = logger.newInstance().apply { setTag("DER") }


    /**
     * These strings are resolved from the context on first use.
     */
    private val strMinimized by lazy { context.getString(R.string.dbns_stopped_minimized) }

    private val strStarted by lazy { context.getString(R.string.dbns_database_export_started) }

    private val strTargetFileExists by lazy { context.getString(R.string.dbns_database_file_already_exists) }

    private val strErrorTitle by lazy { context.getString(R.string.dbns_database_export_error) }

    private val strSuccess by lazy { context.getString(R.string.dbns_database_export_success) }


    fun createObservable(




        database: IB2LocalDatabaseMappers,


        isRunning: AtomicBoolean,


        isEncrypted: Boolean,


        decryptDatabase: Boolean,


        password: String?,


        copyResultTo: File,


        overrideResultIfExists: Boolean
    ):

            Observable<Event> = Observable.create { emitter ->

        emitter.onNext(Event.Started(strStarted))
        if (emitter.isDisposed)
        {
            emitter.onNext(Event.Message(strMinimized)); isRunning.set(false)
        }

        val db = database.addressesMapper
        var bundleDb: File? = null
        try
        {

            // createTempFile already makes the file; delete followed by createNewFile still leaves
            // an empty file at that path for ATTACH to open.
            bundleDb = File.createTempFile("exported_database", "tmp", context.cacheDir)
                .also { it.delete(); it.createNewFile() }


            // Only an encrypted source that stays encrypted uses the password as the target key,
            // with single quotes doubled for SQL, so it's becomes it''s; the other two branches
            // build the same statement.
            val sqlAttach: String = if (isEncrypted && decryptDatabase) {


                "ATTACH DATABASE '${bundleDb.path}' AS exporting_db KEY '';"
            } else if (isEncrypted && !decryptDatabase) {

                "ATTACH DATABASE '${bundleDb.path}' AS exporting_db KEY '${(password ?: "").replace("'", "''")}';"
            } else {

                "ATTACH DATABASE '${bundleDb.path}' AS exporting_db KEY '';"
            }
            try
            {
                db.rawExecSQL(sqlAttach)
                db.rawExecSQL("SELECT sqlcipher_export('exporting_db');")
                db.rawExecSQL("PRAGMA exporting_db.journal_mode = DELETE;")
                db.rawExecSQL("PRAGMA exporting_db.user_version = 23;")
            }
            finally
            {
                // Detaching in finally releases the exporting_db name even when a statement fails,
                // so a later export can attach it again.
                db.rawExecSQL("DETACH DATABASE exporting_db;")
            }

            // A target that exists but is a directory throws IllegalStateException here, which the
            // catch sends to onError.
            check(!copyResultTo.exists() || copyResultTo.isFile)


            if (copyResultTo.exists() && !overrideResultIfExists)
            {
                val msg = MessageFormat.format(strTargetFileExists, copyResultTo.absoluteFile)
                emitter.onNext(Event.Error(strErrorTitle, msg))
                return@create
            }

            // Reached only when the target is absent or overwriting is allowed; copyFile then
            // writes the exported file to that path.
            copyResultTo.delete()
            FileUtils.copyFile(bundleDb, copyResultTo)
            if (emitter.isDisposed)
            {
                emitter.onNext(Event.Message(strMinimized)); isRunning.set(false)
            }
            if (emitter.isDisposed)
            {
                emitter.onNext(Event.Message(strMinimized)); isRunning.set(false)
            }
        }
        catch (th: Throwable)
        {
            emitter.onError(th)
            return@create
        }
        finally
        {
            bundleDb?.delete()
        }

        // Runs only when the try block ends without returning or throwing, so Success always
        // follows a finished copy.
        emitter.onNext(Event.Success(strSuccess, copyResultTo))
    }

}
