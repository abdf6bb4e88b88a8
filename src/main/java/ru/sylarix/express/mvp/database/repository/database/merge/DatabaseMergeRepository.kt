/*
 * Merges a user-chosen address-and-keys database file into the currently connected database and
 * reports each stage as a stream of MergeResult values. mergeDatabases chains six deferred steps
 * with concatArray: check the original connection, copy the picked file to a temporary file,
 * validate and open that copy, normalise the original, normalise the copy, then fold the copy into
 * the original. Each step either completes, which hands control to the next, or fails with a
 * MergeException carrying a Finished result, which ends the chain. The running flag, the lateinit
 * merge connection and the temporary file are shared by the steps and released in onExit on
 * completion, error or disposal. Search triggers are swapped for interim versions while rows are
 * rewritten and reinstated in finally blocks.
 */
package ru.sylarix.express.mvp.database.repository.database.merge

import android.content.Context
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.text.MessageFormat
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import net.talsaren.kitty.orm.KittyDatabase
import net.talsaren.kitty.orm.KittyModel
import net.talsaren.kitty.orm.exceptions.KittyDBVersionMismatchException
import net.talsaren.kitty.orm.exceptions.KittyExternalDBSchemaMismatchException
import net.talsaren.kitty.orm.exceptions.KittyUnableToOpenDatabaseException
import net.talsaren.kitty.orm.query.KittySQLiteQuery
import net.talsaren.kitty.orm.query.QueryParameters
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.AddressKeysModel
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.external.tools.correction.DatabaseCorrectionRepository
import ru.sylarix.express.utils.DatabaseFileUtils
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseConnection
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseConnectionException
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseConnector
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseErrorExtensions
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseMappers
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions
import ru.sylarix.express.utils.log.ILogger

/**
 * One instance drives at most one merge at a time. Callers start a run with mergeDatabases and
 * cancel it with dispose; the dependencies supply resource strings, error texts for file checks,
 * address formatting, a cache reset hook, logging and the connector that opens the temporary copy.
 */
class DatabaseMergeRepository(
    private val context: Context,
    private val localizedStreetUtil: LocalizedAddressUtil,
    private val fileErrorMessages: DatabaseMergeFileErrorMessages,
    private val mergeCacheDispatcher: MergeCacheDispatcher,
    private val l: ILogger,
    private val connector: IB2LocalDatabaseConnector,
) {

    /**
     * Every progress and error text below is read from resources on first use rather than at
     * construction. This pair is sent as the OperationStarted texts around normalisation of the
     * original database.
     */
    private val strOriginalCorrectionStarted by lazy {
        context.getString(R.string.merge_repo_starting_original)
    }

    private val strOriginalCorrectionFinished by lazy {
        context.getString(R.string.merge_repo_finished_original)
    }

    /**
     * Sent around normalisation of the temporary merge copy, after the original database has been
     * normalised.
     */
    private val strMergeCorrectionStarted by lazy {
        context.getString(R.string.merge_repo_starting_merge)
    }

    private val strMergeCorrectionFinished by lazy {
        context.getString(R.string.merge_repo_finished_merge)
    }

    /**
     * Used twice at the start of a run: as the text of the first ProgressUpdate and of the Started
     * event.
     */
    private val strStarted by lazy {
        context.getString(R.string.merge_repo_merge_started)
    }

    /**
     * Used as both the Finished text and the MergeError text when the caller passes a null
     * original database.
     */
    private val strConnectOriginalFirst by lazy {
        context.getString(R.string.merge_repo_merge_connect_database_no_connection)
    }

    private val strFailedToCopyMergeToTemp by lazy {
        context.getString(R.string.merge_repo_failed_to_copy_merge_database_to_temp_file)
    }

    private val strFailedToGetMergeVersion by lazy {
        context.getString(R.string.merge_repo_merge_database_open_no_version)
    }

    /**
     * Passed to MessageFormat with the version read from the merge file as argument {0}; the
     * too-high pattern below is used the same way.
     */
    private val strMergeDatabaseVersionIsTooLowPattern by lazy {
        context.getString(R.string.merge_repo_merge_database_version_is_too_low)
    }

    private val strMergeDatabaseVersionIsTooHighPattern by lazy {
        context.getString(R.string.merge_repo_merge_database_version_is_too_high)
    }

    /**
     * The four texts from here down are chosen in openMergeDatabase by the type of exception
     * thrown while the copy is being opened.
     */
    private val strMergeDatabaseCorrupted by lazy {
        context.getString(R.string.merge_repo_merge_file_corrupted)
    }

    private val strMergeDatabaseVersionMismatch by lazy {
        context.getString(R.string.merge_repo_merge_file_version_mismatch)
    }

    private val strMergeDatabaseSchemaMismatch by lazy {
        context.getString(R.string.merge_repo_merge_file_schema_version)
    }

    private val strMergeDatabaseGenericError by lazy {
        context.getString(R.string.merge_repo_merge_file_generic_error)
    }

    private val strConnecting by lazy {
        context.getString(R.string.merge_repo_normalization_connection)
    }

    private val strDatabaseObjectIsNull by lazy {
        context.getString(R.string.merge_repo_normalization_connection_error_db_is_null)
    }

    private val strDatabaseNormalizationDeletingZeroes by lazy {
        context.getString(R.string.merge_repo_normalization_deleting_zeroes)
    }

    private val strDatabaseNormalizationGettingDuplicates by lazy {
        context.getString(R.string.merge_repo_normalization_getting_duplicate)
    }

    /**
     * Formatted with the number of duplicate groups, not the number of duplicate rows.
     */
    private val strDatabaseNormalizationDuplicatesFound by lazy {
        context.getString(R.string.merge_repo_normalization_duplicates_found_pattern)
    }

    /**
     * Formatted with the display text of the address whose duplicate group is being merged.
     */
    private val strDatabaseNormalizationMergingAddressPattern by lazy {
        context.getString(R.string.merge_repo_normalization_mergind_pattern)
    }

    private val strFailedToFinishDatabaseCorrection by lazy {
        context.getString(R.string.merge_repo_normalization_error)
    }

    private val strProcessingMerge by lazy {
        context.getString(R.string.merge_repo_processing)
    }

    /**
     * Formatted with the processed counter as argument {0} and the total operation count as
     * argument {1}.
     */
    private val strProcessingMergePattern by lazy {
        context.getString(R.string.merge_repo_processing_pattern)
    }

    private val strMergeDone by lazy {
        context.getString(R.string.merge_repo_all_done)
    }

    private val strFailedToMergeDatabases by lazy {
        context.getString(R.string.merge_repo_merge_error)
    }

    companion object {

        /**
         * Fixed name of the working copy, so each run overwrites the file left by the previous
         * one.
         */
        private const val TEMP_MERGE_DB = "temp_merge_database.ib2"

        private const val LOG_DEBUG = false

        /**
         * Page size for both merge loops. With 600 original addresses the first loop reads offsets
         * 0, 250 and 500 and then stops.
         */
        private const val ADDRESSES_PER_ITERATION = 250

        /**
         * Resolves the working copy inside the app's external files directory; both the copy step
         * and the open step call through this path.
         */
        private fun getTemporaryMergeDatabaseFile(context: Context): File =
            File(context.getExternalFilesDir(null), TEMP_MERGE_DB)
    }


    /**
     * Assigned only in openMergeDatabase and read by the normalisation of the copy, by the last
     * step and by onExit. Reading it before a successful open throws, which onExit swallows.
     */
    private lateinit var mergeDatabase: IB2LocalDatabaseConnection

    /**
     * Set in mergeDatabases and cleared in onExit and whenever a step notices its emitter has been
     * disposed. mergeDatabases checks it before starting.
     */
    private val isRunning = AtomicBoolean(false)

    /**
     * Holds the subscription of the current run so that dispose can cancel it; clearing it
     * triggers doOnDispose and with that onExit.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Written by the copy step before the file is filled and read by the open step for status,
     * version and connection.
     */
    private lateinit var mergeWithDatabaseFile: File


    init {
        // Tags every log line written by this instance with the class's simple name.
        l.setTag(this@DatabaseMergeRepository::class.java.simpleName)
    }


    /**
     * Starts a merge and returns at once. Work runs on subscribeOn (IO by default), and the
     * observer receives ProgressUpdate, Started, Operation* and a final Finished event on
     * observeOn (main thread by default). Failures reach observer.onError as a MergeException
     * whose Finished result carries the user-facing text.
     */
    fun mergeDatabases(
        originalDatabase: IB2LocalDatabaseMappers?,
        mergeFileIntent: Intent,
        onAddressConflictAction: MergeAddressUtil.OnAddressConflictAction,
        observeOn: Scheduler = AndroidSchedulers.mainThread(),
        subscribeOn: Scheduler = Schedulers.io(),
        observer: io.reactivex.observers.DisposableObserver<MergeResult>,
    ) {

        // The check throws synchronously, before the cache is dropped or the temporary file is
        // touched, so a call made while the flag is set leaves the active run alone.
        if (isRunning.get()) {
            throw IllegalStateException("Already running!")
        }

        isRunning.set(true)
        // The cache is dropped at the start and again in onExit, so each run starts and ends with
        // an empty cache.
        mergeCacheDispatcher.dropCache()

        // Each step is wrapped in defer so its arguments are read only when concatArray subscribes
        // to it, which happens after the previous step completes. Without defer the arguments
        // would be evaluated here, and mergeDatabase would be read before openMergeDatabase
        // assigned it. An error in any step stops the chain and later steps are never subscribed.
        val observable = io.reactivex.Observable.concatArray(
            io.reactivex.Observable.defer { originalDatabaseConnectedObservable(originalDatabase) },
            io.reactivex.Observable.defer { copyMergeDatabaseToInternalStorageObservable(mergeFileIntent) },
            io.reactivex.Observable.defer { openMergeDatabase() },
            io.reactivex.Observable.defer {
                // Reached only when step one completed, and step one fails on a null database, so
                // the null branch in normaliseDatabase is not hit for the original.
                normaliseDatabase(originalDatabase, strOriginalCorrectionStarted, strOriginalCorrectionFinished)
            },
            io.reactivex.Observable.defer {
                // mergeDatabase is read here at subscription time, after the open step has
                // assigned the new connection.
                normaliseDatabase(mergeDatabase, strMergeCorrectionStarted, strMergeCorrectionFinished)
            },
            io.reactivex.Observable.defer { mergeDatabasesLastStep(originalDatabase, onAddressConflictAction) }
        )

        // Logs the MergeException or any other throwable before it is passed on to the observer,
        // then releases the run.
        val throwableConsumer = Consumer<Throwable> {
            l.e("Error on merge databases", it)
            onExit()
        }

        val completeAction = Action { onExit() }

        // doOnError, doOnComplete and doOnDispose sit before observeOn, so onExit runs on the
        // thread that produced the terminal event, not on the observer's scheduler. subscribeOn
        // moves the blocking file and database work of every step off the calling thread.
        val subscribable = observable
            .doOnError(throwableConsumer)
            .doOnComplete(completeAction)
            .doOnDispose { onExit() }
            .observeOn(observeOn)
            .subscribeOn(subscribeOn)
            .subscribeWith(observer)

        // Keeping the subscription here is what lets dispose cancel the run; the observer itself
        // is what subscribeWith returns.
        compositeDisposable.add(subscribable)
    }

    /**
     * Resets shared state at the end of a run. The flag and cache are reset before close, so a
     * failing close, including one on a connection that was never assigned, does not leave the
     * repository marked as running.
     */
    private fun onExit() {
        try {
            isRunning.set(false)
            mergeCacheDispatcher.dropCache()
            mergeDatabase.close()
        } catch (throwable: Throwable) {
            // The throwable from close or the unassigned connection is dropped; only a debug line
            // is written.
            l.d("Finishing merge process")
        }
    }

    /**
     * clear disposes every held subscription but leaves the container usable, so mergeDatabases
     * can be called again afterwards.
     */
    fun dispose() {
        compositeDisposable.clear()
    }


    /**
     * First step: announces the start and refuses to go on without an original database.
     */
    private fun originalDatabaseConnectedObservable(database: IB2LocalDatabaseMappers?) =
        io.reactivex.Observable.create<MergeResult> { emitter ->
            if (emitter.isDisposed) {
                // A disposed emitter ends the step without any signal; only the running flag is
                // cleared.
                isRunning.set(false)
                return@create
            }

            // Both counts are -1 in this first progress event, and the Started event follows with
            // the same text.
            emitter.onNext(MergeResult.ProgressUpdate(-1, -1, strStarted))
            emitter.onNext(MergeResult.Started(strStarted))


            // A null database ends the whole chain with an error, which is what lets the last step
            // use the non-null assertion on the original.
            if (database == null) {
                if (!emitter.isDisposed) {
                    emitter.onError(
                        MergeException(
                            MergeResult.Finished(
                                strConnectOriginalFirst,
                                MergeError(strConnectOriginalFirst, null)
                            )
                        )
                    )
                }

                return@create
            }

            // Completing with no further items is what makes concatArray subscribe to the copy
            // step.
            emitter.onComplete()
        }

    /**
     * Second step: copies the content behind the intent's URI into the working file so later steps
     * can open it by path.
     */
    private fun copyMergeDatabaseToInternalStorageObservable(mergeFileIntent: Intent) =
        io.reactivex.Observable.create<MergeResult> { emitter ->
            if (emitter.isDisposed) {
                isRunning.set(false)
                return@create
            }

            // Deleting and re-creating the file leaves an empty file even when an earlier run left
            // a copy behind.
            mergeWithDatabaseFile = getTemporaryMergeDatabaseFile(context)
            mergeWithDatabaseFile.delete()
            mergeWithDatabaseFile.createNewFile()

            try {
                // Both non-null assertions sit inside the try: an intent without data or a
                // provider that returns no stream throws here and is reported as a copy failure.
                context.contentResolver.openInputStream(mergeFileIntent.data!!)!!.use { inStream ->
                    FileOutputStream(mergeWithDatabaseFile).use { outFileStream ->
                        if (emitter.isDisposed) {
                            // Returning from inside use still closes both streams, because use is
                            // inline and closes in a finally block.
                            isRunning.set(false)
                            return@create
                        }
                        // Copies in 4096-byte chunks until read returns -1. A 10000-byte source is
                        // written as 4096, 4096 and 1808 bytes before the -1 ends the loop.
                        val buffer = ByteArray(4096)
                        while (true) {
                            val size = inStream.read(buffer)
                            if (size == -1)
                                break
                            outFileStream.write(buffer, 0, size)
                        }
                        outFileStream.flush()
                    }
                }
                // Completion is signalled only after both use blocks have closed their streams.
                emitter.onComplete()

            } catch (t: Throwable) {
                // Any throwable, including I/O errors and the null assertions above, lands here;
                // the partly written file stays on disk and is replaced on the next run.
                l.e("Failed to copy merge database to temporary file", t)

                if (!emitter.isDisposed) {
                    emitter.onError(MergeException(MergeResult.Finished(strFailedToCopyMergeToTemp, MergeError(strFailedToCopyMergeToTemp, null))))
                }
            }
        }

    /**
     * Third step: checks the working copy's file status and version, then opens it through the
     * connector and stores the connection in mergeDatabase.
     */
    private fun openMergeDatabase() =
        io.reactivex.Observable.create<MergeResult> { emitter ->
            if (emitter.isDisposed) {
                isRunning.set(false)
                return@create
            }

            // The third argument is passed as false; the returned status is compared with a single
            // accepted value below.
            val result = DatabaseFileUtils.getDatabaseFileStatus(context, mergeWithDatabaseFile.absolutePath, false)


            // Any status other than 170 ends the chain, with a message built from the status and
            // the file path.
            if (result != 170) {
                val str = fileErrorMessages.getErrorMessage(result, mergeWithDatabaseFile.absolutePath)
                emitter.onError(MergeException(MergeResult.Finished(str, MergeError(str, null))))
                return@create
            }

            if (emitter.isDisposed) {
                isRunning.set(false)
                return@create
            }

            // Keeps -1 until the version is read; a read that throws leaves through the catch
            // below, so -1 is never checked.
            var v = -1

            try {
                v = KittyDatabase.getDatabaseVersion(mergeWithDatabaseFile.absolutePath, "");
            } catch (t: Throwable) {
                l.e("Failed to get merge database version", t)

                emitter.onError(
                    MergeException(
                        MergeResult.Finished(
                            strFailedToGetMergeVersion,
                            MergeError(strFailedToGetMergeVersion, null)
                        )
                    )
                )
                return@create
            }

            // Only version 23 passes. Version 22 gives the too-low text formatted with 22, and
            // version 24 gives the too-high text formatted with 24.
            if (v < 23) {
                val str = MessageFormat.format(strMergeDatabaseVersionIsTooLowPattern, v)
                emitter.onError(MergeException(MergeResult.Finished(str, MergeError(str, null))))
                return@create
            } else if (v > 23) {
                val str = MessageFormat.format(strMergeDatabaseVersionIsTooHighPattern, v)
                emitter.onError(MergeException(MergeResult.Finished(str, MergeError(str, null))))
                return@create
            }

            // getOrThrow, used in the scope of the result extensions, turns a failed open result
            // into an exception for the catch below; completion follows only after the connection
            // is stored.
            try {
                mergeDatabase = with(IB2LocalDatabaseResultExtensions) {
                    connector.open(mergeWithDatabaseFile, null).getOrThrow()
                }
                emitter.onComplete()
            } catch (t: Throwable) {
                // Maps the failure to a message: a connector exception uses its own error's
                // localised text, the three library exceptions use fixed texts, and anything else
                // uses the generic one.
                val message = when (t) {
                    is IB2LocalDatabaseConnectionException -> with(IB2LocalDatabaseErrorExtensions) {
                        t.error.toLocalizedString(context)
                    }
                    is KittyUnableToOpenDatabaseException -> strMergeDatabaseCorrupted
                    is KittyDBVersionMismatchException -> strMergeDatabaseVersionMismatch
                    is KittyExternalDBSchemaMismatchException -> strMergeDatabaseSchemaMismatch
                    else -> strMergeDatabaseGenericError
                }

                if (!emitter.isDisposed) {
                    // Unlike the earlier failures, this MergeError keeps the original throwable as
                    // its cause.
                    emitter.onError(MergeException(MergeResult.Finished(message, MergeError(message, t))))
                }
            }
        }

    /**
     * Пересоздаёт триггеры поиска, заменяет пустые и нулевые значения адресов на NULL
     * и объединяет дубликаты адресов
     */
    private fun normaliseDatabase(
        database: IB2LocalDatabaseMappers?,
        startMessage: String,
        finishMessage: String,
    ) = io.reactivex.Observable.create<MergeResult> { emitter ->
        emitter.onNext(MergeResult.OperationStarted(startMessage))

        // Checked after the OperationStarted event has already been sent, so a disposed run still
        // emits that one event.
        if (emitter.isDisposed) {
            isRunning.set(false)
            return@create
        }

        // Only reachable for the original database if step one was bypassed; the merge copy is
        // non-null once opened.
        if (database == null) {
            emitter.onError(MergeException(MergeResult.Finished(strDatabaseObjectIsNull, MergeError(strDatabaseObjectIsNull, null))))
            return@create
        }

        // The outer try also catches failures from the finally block, so a failed trigger restore
        // is reported as a correction error.
        try {
            if (emitter.isDisposed) {
                isRunning.set(false)
                return@create
            }

            emitter.onNext(MergeResult.OperationUpdate(strConnecting))

            // Both mappers work on the same database; keysMapper is also used to run the trigger
            // scripts for the whole database.
            val addressMapper = database.addressesMapper
            val keysMapper = database.keysMapper

            // Everything up to the finally block runs with interim triggers; every return and
            // every throw from here still passes through the finally.
            try {
                // Drops the four search triggers in one transaction; IF EXISTS lets the script run
                // on a database that lacks any of them.
                keysMapper.rawExecSQL("""
        BEGIN TRANSACTION;
        DROP TRIGGER IF EXISTS addresses_insert_searchable;
        DROP TRIGGER IF EXISTS addresses_update_searchable;
        DROP TRIGGER IF EXISTS keys_insert_searchable;
        DROP TRIGGER IF EXISTS keys_update_searchable;
        COMMIT;
    """)

                // Installs interim search triggers. Each one walks the text with a recursive CTE
                // from position 1 to its length, swaps any lowercase letter found in the lookup
                // table for its paired capital, keeps every other character, joins them and
                // applies upper(), which covers ASCII. Example: Comment 'дом 5а' becomes 'ДОМ 5А'.
                // A NULL Comment leaves only the seed row, so the search column becomes ''. The
                // update triggers recompute only when a listed column differs under null-aware IS
                // NOT, and none of these set Created_at or Modified_at.
                keysMapper.rawExecSQL("""
BEGIN TRANSACTION;
CREATE TRIGGER addresses_insert_searchable
  AFTER INSERT ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  )
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER addresses_update_searchable
  AFTER UPDATE ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  )
  WHERE ID = NEW.ID
  AND (
      (OLD.Street IS NOT NEW.Street) OR
      (OLD.House IS NOT NEW.House) OR
      (OLD.Body IS NOT NEW.Body) OR
      (OLD.Porch IS NOT NEW.Porch) OR
      (OLD.Room IS NOT NEW.Room) OR
      (OLD.Latitude IS NOT NEW.Latitude) OR
      (OLD.Longitude IS NOT NEW.Longitude) OR
      (OLD.Comment IS NOT NEW.Comment)
   );
END;

CREATE TRIGGER keys_insert_searchable
  AFTER INSERT ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  )
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER keys_update_searchable
  AFTER UPDATE ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  )
  WHERE (ID = NEW.ID)
  AND (
    (OLD.Code IS NOT NEW.Code) OR
    (OLD.KeyType IS NOT NEW.KeyType) OR
    (OLD.Comment IS NOT NEW.Comment) OR
    (OLD.Dump IS NOT NEW.Dump)
  );
END;
COMMIT;
""")

                // Starts the cleanup pass. Each statement below rewrites a column, so the interim
                // update trigger recomputes the search columns of every touched row; an empty
                // Comment set to NULL gets Search_comment ''.
                emitter.onNext(MergeResult.OperationUpdate(strDatabaseNormalizationDeletingZeroes))

                // The disposal check sits between whole statements, so cancellation takes effect
                // only after the running UPDATE finishes; the finally block then restores the full
                // triggers.
                if (emitter.isDisposed) {
                    isRunning.set(false)
                    return@create
                }

                //delete empty comments
                addressMapper.executeRawQuery("UPDATE addresses SET Comment = NULL WHERE length(Comment) = 0;")

                // The House, Body, Porch and Room updates that follow each replace the text '0'
                // with NULL, so the duplicate search below treats such a value the same as a
                // missing one.
                if (emitter.isDisposed) {
                    isRunning.set(false)
                    return@create
                }

                //fix for house
                addressMapper.executeRawQuery("UPDATE addresses SET House = NULL WHERE House = '0';")

                if (emitter.isDisposed) {
                    isRunning.set(false)
                    return@create
                }

                //fix for body
                addressMapper.executeRawQuery("UPDATE addresses SET Body = NULL WHERE Body = '0';")

                if (emitter.isDisposed) {
                    isRunning.set(false)
                    return@create
                }

                //fix for porch
                addressMapper.executeRawQuery("UPDATE addresses SET Porch = NULL WHERE Porch = '0';")

                if (emitter.isDisposed) {
                    isRunning.set(false)
                    return@create
                }

                //fix for room
                addressMapper.executeRawQuery("UPDATE addresses SET Room = NULL WHERE Room = '0';")

                // Two identical disposal checks follow the Room update; either one ends the step
                // through the finally block.
                if (emitter.isDisposed) {
                    isRunning.set(false)
                    return@create
                }

                if (emitter.isDisposed) {
                    isRunning.set(false)
                    return@create
                }

                // Duplicate groups are searched only after the zero and empty cleanup, so '0' and
                // NULL values fall into the same group.
                emitter.onNext(MergeResult.OperationUpdate(strDatabaseNormalizationGettingDuplicates))

                // Returns one row per group of addresses sharing Street, House, Body, Porch and
                // Room with more than one member; GROUP BY puts NULLs together. The other columns
                // come from whichever row SQLite picks for the group. Three rows with the same
                // five values yield one result row.
                val result: List<AddressesModel> = addressMapper.findWithRawQuery(
                    true,
                    KittySQLiteQuery(
                        "SELECT rowid, ID, Street, House, Body, Porch, Room, Latitude, Longitude, Comment FROM addresses GROUP BY Street, House, Body, Porch, Room HAVING  count(*) > 1;", null
                    )
                )

                // With no duplicates the step ends here; the return still runs the finally block,
                // so the full triggers are in place before the next step starts.
                if (result.isEmpty()) {
                    emitter.onNext(MergeResult.OperationStarted(finishMessage))
                    emitter.onComplete()
                    return@create
                }

                // result.size counts groups: two groups of three rows each give 2.
                val duplicatesText = MessageFormat.format(strDatabaseNormalizationDuplicatesFound, result.size)
                emitter.onNext(MergeResult.OperationUpdate(duplicatesText))

                // Each iteration merges one group; disposal is checked before each group and
                // before each row inside it.
                result.forEach { a ->

                    if (emitter.isDisposed) {
                        isRunning.set(false)
                        return@create
                    }

                    // Builds only the progress text for the group; it does not change the stored
                    // address.
                    val aText = localizedStreetUtil.buildAddressString(a, "{0}", false)
                    emitter.onNext(MergeResult.OperationUpdate(MessageFormat.format(strDatabaseNormalizationMergingAddressPattern, aText)))

                    // single quotes are doubled to keep the SQL literal intact
                    var query = "Street "
                    // Builds the WHERE clause from the group's representative, using IS NULL for
                    // missing values because = NULL never matches. Example: Street O'Neil, House
                    // 5, Body null, Porch 2, Room null gives Street = 'O''Neil' AND House = '5'
                    // AND Body IS NULL AND Porch = 2 AND Room IS NULL. Porch and Room are written
                    // without quotes.
                    query += if (a.street == null)
                        "IS NULL"
                    else
                        "= '${a.street.replace("'", "''")}'"

                    query += " AND House "
                    query += if (a.house == null)
                        "IS NULL"
                    else
                        "= '${a.house.replace("'", "''")}'"

                    query += " AND Body "
                    query += if (a.body == null)
                        "IS NULL"
                    else
                        "= '${a.body.replace("'", "''")}'"

                    query += " AND Porch "
                    query += if (a.porch == null)
                        "IS NULL"
                    else
                        "= ${a.porch}"

                    query += " AND Room "
                    query += if (a.room == null)
                        "IS NULL"
                    else
                        "= ${a.room}"

                    // Loads every row of the group, the representative included.
                    val aList: MutableList<AddressesModel> = addressMapper.findWhere(query)

                    // After sorting with the shared duplicate comparator, element 0 is the row
                    // that survives.
                    Collections.sort(aList, DatabaseCorrectionRepository.duplicatesAddressesPriorityComparator())

                    // Only groups that still hold at least two rows are merged.
                    if (aList.size > 1) {
                        val mainAddress = aList[0]

                        // Walks the whole sorted group; the surviving row itself is skipped by the
                        // id check below.
                        aList.forEach lastLoop@{ it2 ->

                            if (emitter.isDisposed) {
                                isRunning.set(false)
                                return@create
                            }

                            // Rows without an id are skipped, since neither statement below could
                            // target them.
                            if (mainAddress.id != it2.id && it2.id != null) {
                                // Keys are moved before their address is deleted so none keep
                                // pointing at a removed ID: with survivor 10 and duplicate 14,
                                // keys with Idx 14 become Idx 10. Changing only Idx does not meet
                                // the keys update trigger's condition, so Search_comment is not
                                // recomputed.
                                keysMapper.executeRawQuery("UPDATE keys SET Idx = ${mainAddress.id} WHERE Idx = ${it2.id};")
                                // The duplicate's ID is bound as a string parameter instead of
                                // being written into the SQL text.
                                addressMapper.executeRawQuery("DELETE FROM addresses WHERE ID = ?;", arrayOf(it2.id.toString()))
                            }
                        }
                    }
                }

            } finally {
                // Done, stopped or failed, the step puts the full searchable triggers back.
                keysMapper.rawExecSQL("""
        BEGIN TRANSACTION;
        DROP TRIGGER IF EXISTS addresses_insert_searchable;
        DROP TRIGGER IF EXISTS addresses_update_searchable;
        DROP TRIGGER IF EXISTS keys_insert_searchable;
        DROP TRIGGER IF EXISTS keys_update_searchable;
        COMMIT;
    """)

                // The full triggers compute the same search columns and also keep timestamps. On
                // insert they set Created_at and Modified_at to epoch seconds followed by the
                // three millisecond digits: seconds 1000 with %f '40.250' give '1000250'. On
                // update they refresh Modified_at only when a listed column changes, then copy
                // Created_at or Modified_at back from OLD when the update left either NULL.
                keysMapper.rawExecSQL("""
BEGIN TRANSACTION;
CREATE TRIGGER addresses_insert_searchable
  AFTER INSERT ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  ),
  Created_at = (strftime('%s','now') || substr(strftime('%f','now'),4)),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER addresses_update_searchable
  AFTER UPDATE ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  ),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID
  AND (
      (OLD.Street IS NOT NEW.Street) OR
      (OLD.House IS NOT NEW.House) OR
      (OLD.Body IS NOT NEW.Body) OR
      (OLD.Porch IS NOT NEW.Porch) OR
      (OLD.Room IS NOT NEW.Room) OR
      (OLD.Latitude IS NOT NEW.Latitude) OR
      (OLD.Longitude IS NOT NEW.Longitude) OR
      (OLD.Comment IS NOT NEW.Comment)
   );
  UPDATE addresses SET Created_at = OLD.Created_at WHERE NEW.Created_at IS NULL AND ID = NEW.ID;
  UPDATE addresses SET Modified_at = OLD.Modified_at WHERE NEW.Modified_at IS NULL AND ID = NEW.ID;
END;

CREATE TRIGGER keys_insert_searchable
  AFTER INSERT ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Created_at = (strftime('%s','now') || substr(strftime('%f','now'),4)),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER keys_update_searchable
  AFTER UPDATE ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE (ID = NEW.ID)
  AND (
    (OLD.Code IS NOT NEW.Code) OR
    (OLD.KeyType IS NOT NEW.KeyType) OR
    (OLD.Comment IS NOT NEW.Comment) OR
    (OLD.Dump IS NOT NEW.Dump)
  );
  UPDATE keys SET Created_at = OLD.Created_at WHERE NEW.Created_at IS NULL AND ID = NEW.ID;
  UPDATE keys SET Modified_at = OLD.Modified_at WHERE NEW.Modified_at IS NULL AND ID = NEW.ID;
END;

COMMIT;
""")
            }

            // Reached only when duplicates were found and merged; the finish text is sent as
            // OperationStarted, the same way as in the no-duplicates branch.
            emitter.onNext(MergeResult.OperationStarted(finishMessage))
            emitter.onComplete()
            return@create

        } catch (t: Throwable) {
            // Logs the failure; the MergeError sent below carries no cause, unlike the open and
            // last-step errors.
            l.e("Failed to fix database", t)

            if (!emitter.isDisposed) {
                emitter.onError(MergeException(MergeResult.Finished(strFailedToFinishDatabaseCorrection, MergeError(strFailedToFinishDatabaseCorrection, null))))
            }

            return@create
        }
    }

    /**
     * Last step: matches every original address against the merge copy, folds matching keys and
     * fields into the original, removes the matched rows from the copy, then inserts the copy's
     * remaining addresses with their keys into the original.
     */
    private fun mergeDatabasesLastStep(originalDatabase: IB2LocalDatabaseMappers?, onAddressConflictAction: MergeAddressUtil.OnAddressConflictAction) =
        io.reactivex.Observable.create<MergeResult> { emitter ->
            try {
                // A return here happens before the trigger swap, so no finally block is involved
                // yet.
                if (emitter.isDisposed) {
                    isRunning.set(false)
                    return@create
                }

                // Safe to assert only because step one ends the chain when the original database
                // is null.
                val originalDatabaseAddressMapper = originalDatabase!!.addressesMapper
                val originalDatabaseKeyMapper = originalDatabase!!.keysMapper

                // Counted before any insert into the original; it bounds the first paging loop and
                // forms part of the progress total.
                var origCount = originalDatabaseAddressMapper.countAll()

                // All writes to the original database run inside this try, so the finally block
                // restores its full triggers whether the loop finishes, returns or throws.
                try {
                    // Only the original database's triggers are swapped. The merge copy is only
                    // read and deleted from in this step, and deletes fire neither insert nor
                    // update triggers.
                    originalDatabaseKeyMapper.rawExecSQL("""
        BEGIN TRANSACTION;
        DROP TRIGGER IF EXISTS addresses_insert_searchable;
        DROP TRIGGER IF EXISTS addresses_update_searchable;
        DROP TRIGGER IF EXISTS keys_insert_searchable;
        DROP TRIGGER IF EXISTS keys_update_searchable;
        COMMIT;
    """)

                    // Same interim triggers as in normaliseDatabase: the search columns stay
                    // current for inserted keys and updated addresses, while Created_at and
                    // Modified_at are left as written by the insert or update.
                    originalDatabaseKeyMapper.rawExecSQL("""
BEGIN TRANSACTION;
CREATE TRIGGER addresses_insert_searchable
  AFTER INSERT ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  )
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER addresses_update_searchable
  AFTER UPDATE ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  )
  WHERE ID = NEW.ID
  AND (
      (OLD.Street IS NOT NEW.Street) OR
      (OLD.House IS NOT NEW.House) OR
      (OLD.Body IS NOT NEW.Body) OR
      (OLD.Porch IS NOT NEW.Porch) OR
      (OLD.Room IS NOT NEW.Room) OR
      (OLD.Latitude IS NOT NEW.Latitude) OR
      (OLD.Longitude IS NOT NEW.Longitude) OR
      (OLD.Comment IS NOT NEW.Comment)
   );
END;

CREATE TRIGGER keys_insert_searchable
  AFTER INSERT ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  )
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER keys_update_searchable
  AFTER UPDATE ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  )
  WHERE (ID = NEW.ID)
  AND (
    (OLD.Code IS NOT NEW.Code) OR
    (OLD.KeyType IS NOT NEW.KeyType) OR
    (OLD.Comment IS NOT NEW.Comment) OR
    (OLD.Dump IS NOT NEW.Dump)
  );
END;
COMMIT;
""")

                    // A return from inside this try runs the finally block, so cancellation still
                    // restores the full triggers.
                    if (emitter.isDisposed) {
                        isRunning.set(false)
                        return@create
                    }

                    val mergeDatabaseAddressMapper = mergeDatabase.addressesMapper
                    val mergeDatabaseKeyMapper = mergeDatabase.keysMapper

                    // Read after normalisation of the copy, so rows removed as duplicates there
                    // are not counted.
                    val mergeDatabaseCount = mergeDatabaseAddressMapper.countAll()

                    if (emitter.isDisposed) {
                        isRunning.set(false)
                        return@create
                    }

                    // One progress unit per original address plus one per merge-copy address: 700
                    // originals and 300 copy rows give a total of 1000.
                    val totalOperations = (mergeDatabaseCount + origCount).toInt()

                    // Shared by both loops; it is also passed to MessageFormat, which formats it
                    // as a number because AtomicInteger extends Number.
                    val processed = AtomicInteger(0)

                    emitter.onNext(MergeResult.OperationStarted(strProcessingMerge))
                    // The first bar update reports 0 of the total.
                    emitter.onNext(MergeResult.ProgressUpdate(totalOperations, processed.get(), strProcessingMerge))

                    // Page index; the offset of each page is counter times
                    // ADDRESSES_PER_ITERATION.
                    var counter = 0L

                    while (true) {
                        // Stops once the next offset would pass the count. With 500 originals,
                        // offsets 0, 250 and 500 are read, the last page is empty, and the loop
                        // stops when counter reaches 3.
                        if (counter * ADDRESSES_PER_ITERATION > origCount)
                            break

                        // Ordering by rowid keeps pages stable. This loop adds keys to the
                        // original and updates its addresses but never inserts addresses, so the
                        // offsets stay aligned.
                        val list = originalDatabaseAddressMapper.findAll(QueryParameters().setLimit(ADDRESSES_PER_ITERATION.toLong()).setOffset(counter * ADDRESSES_PER_ITERATION.toLong()).setOrderByColumns("rowid"))
                        // Incremented before the page is processed, so the break test uses the
                        // next page's offset.
                        counter++

                        val addresses: List<AddressKeysModel> =
                            originalDatabaseAddressMapper.getAddressesWithKeys(list, originalDatabaseKeyMapper, null)

                        val listSize = list.size
                        val listWithKeysSize = addresses.size

                        // Throttles the text updates; it restarts at 0 for each page in this loop.
                        var totalProgress = 0

                        // return@create inside this inline forEach leaves the whole create block,
                        // so the finally block still runs.
                        addresses.forEach {

                            if (emitter.isDisposed) {
                                isRunning.set(false)
                                return@create
                            }

                            // The text update fires when the counter exceeds 25: on the 27th
                            // address of a page and then on every 26th one after it. The numeric
                            // ProgressUpdate below is sent for every address.
                            if (totalProgress > 25) {
                                val progressMessage = MessageFormat.format(strProcessingMergePattern, processed, totalOperations)
                                emitter.onNext(MergeResult.OperationUpdate(progressMessage))
                                totalProgress = 0
                            }

                            // Counts one unit for the original address itself; each matched copy
                            // row adds one more inside the loop below.
                            emitter.onNext(MergeResult.ProgressUpdate(totalOperations, processed.incrementAndGet(), strProcessingMerge))

                            // Looks up addresses in the merge copy that match this original
                            // address; an empty list means the address is left as it is.
                            val addressModelList = mergeDatabaseAddressMapper.findEqualAddressesZeroToNULLHack(it.address)

                            // More than one match is only logged; every match is still folded in
                            // and deleted below.
                            if (addressModelList.size > 1) {
                                l.e("Same in merge found: ${addressModelList.size}")
                            }

                            if (addressModelList.isNotEmpty()) {

                                //keys that must be in both addresses
                                val mergeKeys: HashSet<MergeKeyWrapper<KeysModel>> = HashSet()

                                //add current address keys
                                val currentList = it.relatedKeys
                                // Original keys go in first, flagged true. HashSet.addAll keeps an
                                // element already present, so a copy key that the wrapper's
                                // equality treats as the same as an original one is not added.
                                mergeKeys.addAll(currentList.map { e -> MergeKeyWrapper(e, true) })

                                // Each matched row adds one progress unit, and its keys are read,
                                // removed from the copy and added to the set flagged false.
                                addressModelList.forEach { m ->

                                    emitter.onNext(MergeResult.ProgressUpdate(totalOperations, processed.incrementAndGet(), strProcessingMerge))

                                    val keysList = mergeDatabaseKeyMapper.findWhere("Idx = ?", arrayOf(m.id))

                                    // The keys are deleted from the copy before anything is
                                    // inserted into the original; this affects only the temporary
                                    // working file.
                                    mergeDatabaseKeyMapper.deleteWhere("Idx = ?", arrayOf(m.id))

                                    mergeKeys.addAll(keysList.map { e -> MergeKeyWrapper(e, false) })
                                }

                                // Only wrappers flagged false become new rows. Inside this
                                // mapping, it still refers to the original address from the outer
                                // loop, because the inner lambda names its parameter wrapper.
                                val keysToInsert = mergeKeys.filter { it.original.not() }.map { wrapper ->
                                    KeysModel().apply {
                                        // rowid and id are cleared so the new rows do not reuse
                                        // the copy's identifiers.
                                        this.rowid = null
                                        this.id = null
                                        // Each new key is attached to the original address, not to
                                        // the matched copy row.
                                        this.idx = it.address.id
                                        this.checked = wrapper.key.checked
                                        this.code = wrapper.key.code
                                        this.comment = wrapper.key.comment
                                        this.dump = wrapper.key.dump
                                        this.priority = wrapper.key.priority
                                        this.keyType = wrapper.key.keyType
                                    }
                                }


                                // These inserts fire the interim keys insert trigger, which fills
                                // Search_comment for each new key.
                                originalDatabaseKeyMapper.insertInTransaction(keysToInsert)


                                // Only the first match is passed to the field merge, together with
                                // the caller's conflict action. A failure is logged and yields
                                // null, which skips the update; keys inserted above stay in place
                                // either way.
                                val mergeResult: MergeAddressUtil.MergeAddressModelResult? = try {
                                    MergeAddressUtil
                                        .mergeAddressModel(it.address, addressModelList[0], onAddressConflictAction)
                                } catch (e: Throwable) {
                                    l.e("Merge failed: ${it.address}, ${addressModelList[0]}", e)
                                    null
                                }

                                if (mergeResult != null) {
                                    // The original address is written back only when the merge
                                    // result reports a change.
                                    if (mergeResult.needUpdate()) {
                                        originalDatabaseAddressMapper.update(mergeResult.result as KittyModel)
                                    }
                                }

                                // Deleting every matched row keeps the second loop from inserting
                                // these addresses again as new ones.
                                mergeDatabaseAddressMapper.deleteInTransaction(addressModelList)
                            }

                            totalProgress++

                            return@forEach
                        }
                    }

                    // A return here comes after the first loop has fully finished and still runs
                    // the finally block.
                    if (emitter.isDisposed) {
                        isRunning.set(false)
                        return@create
                    }

                    //Merge remain addresses if any
                    origCount = mergeDatabaseAddressMapper.countAll()

                    // origCount now holds the number of copy addresses left after the matched ones
                    // were deleted: 300 minus 120 matched leaves 180, read as one page before
                    // counter 1 gives 250 > 180 and stops the loop.
                    counter = 0

                    // Declared outside the loop, so in this loop the text throttle carries over
                    // from page to page.
                    var totalProgress = 0

                    while (true) {

                        if (counter * ADDRESSES_PER_ITERATION > origCount)
                            break

                        // Pages through the copy without an explicit order. This loop only inserts
                        // into the original, so rows in the copy do not shift between pages.
                        val list = mergeDatabaseAddressMapper
                            .findAll(QueryParameters()
                                .setLimit(ADDRESSES_PER_ITERATION.toLong())
                                .setOffset(counter * ADDRESSES_PER_ITERATION.toLong())
                            )

                        counter++

                        val addresses: List<AddressKeysModel> = mergeDatabaseAddressMapper.getAddressesWithKeys(list, mergeDatabaseKeyMapper, null)

                        addresses.forEach {

                            if (totalProgress > 25) {
                                val progressMessage = MessageFormat.format(strProcessingMergePattern, processed, totalOperations)
                                emitter.onNext(MergeResult.OperationUpdate(progressMessage))
                                totalProgress = 0
                            }

                            if (emitter.isDisposed) {
                                isRunning.set(false)
                                return@create
                            }

                            //insert address and keys to it
                            it.address.id = null
                            // With rowid and id cleared, the insert does not reuse the copy's
                            // identifiers; the id it returns is then used for the keys.
                            it.address.rowid = null

                            val addressId = originalDatabaseAddressMapper.insert(it.address)
                            val keysList = it.relatedKeys

                            // The copy's key objects are changed in place: identifiers are cleared
                            // and Idx is pointed at the newly inserted original address.
                            originalDatabaseKeyMapper.insertInTransaction(keysList.map { e ->
                                e.rowid = null
                                e.id = null
                                e.idx = addressId
                                e
                            })

                            // One progress unit per remaining copy address; the text throttle
                            // check at the top of the next iteration sees the updated count.
                            emitter.onNext(MergeResult.ProgressUpdate(totalOperations, processed.incrementAndGet(), strProcessingMerge))

                            totalProgress++

                            return@forEach
                        }
                    }


                } finally {
                    // Done, stopped or failed, the step puts the full searchable triggers back.
                    originalDatabaseKeyMapper.rawExecSQL("""
        BEGIN TRANSACTION;
        DROP TRIGGER IF EXISTS addresses_insert_searchable;
        DROP TRIGGER IF EXISTS addresses_update_searchable;
        DROP TRIGGER IF EXISTS keys_insert_searchable;
        DROP TRIGGER IF EXISTS keys_update_searchable;
        COMMIT;
    """)

                    // Puts back the full triggers with timestamp handling on the original database
                    // only. A failure here leaves the try and is reported through the catch below.
                    originalDatabaseKeyMapper.rawExecSQL("""
BEGIN TRANSACTION;
CREATE TRIGGER addresses_insert_searchable
  AFTER INSERT ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  ),
  Created_at = (strftime('%s','now') || substr(strftime('%f','now'),4)),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER addresses_update_searchable
  AFTER UPDATE ON addresses
BEGIN
  UPDATE addresses SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  ),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID
  AND (
      (OLD.Street IS NOT NEW.Street) OR
      (OLD.House IS NOT NEW.House) OR
      (OLD.Body IS NOT NEW.Body) OR
      (OLD.Porch IS NOT NEW.Porch) OR
      (OLD.Room IS NOT NEW.Room) OR
      (OLD.Latitude IS NOT NEW.Latitude) OR
      (OLD.Longitude IS NOT NEW.Longitude) OR
      (OLD.Comment IS NOT NEW.Comment)
   );
  UPDATE addresses SET Created_at = OLD.Created_at WHERE NEW.Created_at IS NULL AND ID = NEW.ID;
  UPDATE addresses SET Modified_at = OLD.Modified_at WHERE NEW.Modified_at IS NULL AND ID = NEW.ID;
END;

CREATE TRIGGER keys_insert_searchable
  AFTER INSERT ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Created_at = (strftime('%s','now') || substr(strftime('%f','now'),4)),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER keys_update_searchable
  AFTER UPDATE ON keys
BEGIN
  UPDATE keys SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE (ID = NEW.ID)
  AND (
    (OLD.Code IS NOT NEW.Code) OR
    (OLD.KeyType IS NOT NEW.KeyType) OR
    (OLD.Comment IS NOT NEW.Comment) OR
    (OLD.Dump IS NOT NEW.Dump)
  );
  UPDATE keys SET Created_at = OLD.Created_at WHERE NEW.Created_at IS NULL AND ID = NEW.ID;
  UPDATE keys SET Modified_at = OLD.Modified_at WHERE NEW.Modified_at IS NULL AND ID = NEW.ID;
END;

COMMIT;
""")
                }

                // The success Finished event carries no error and is the last item before
                // completion, which in turn runs onExit through doOnComplete.
                emitter.onNext(MergeResult.Finished(strMergeDone))
                emitter.onComplete()
                return@create

            } catch (t: Throwable) {
                // Catches failures from the loops and from the trigger restore; the resulting
                // MergeError keeps the throwable as its cause.
                l.e("Failed to merge databases (last step)", t)

                if (!emitter.isDisposed) {
                    emitter.onError(MergeException(MergeResult.Finished(strFailedToMergeDatabases, MergeError(strFailedToMergeDatabases, t))))
                }

            }
        }
}
