package ru.sylarix.express.mvp.database.external.tools.correction

import android.content.Context
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.text.MessageFormat
import net.talsaren.kitty.orm.query.KittySQLiteQuery
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.queries.Triggers
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseMappers
import ru.sylarix.express.utils.log.ILogger

/**
 * Corrects the connected database: empty comments and zero house, body, porch and room numbers
 * become NULL, records of one address are joined into one (its keys moved to it), and on request
 * the search triggers and search columns are built again.
 */
class DatabaseCorrectionRepository(
    private val context: Context,
    private val addressUtil: LocalizedAddressUtil,
    private val l: ILogger,
) {

    /**
     * One line of the correction log.
     */
    sealed class FixResult(open val message: String) {
        data class Started(override val message: String) : FixResult(message)

        /**
         * The correction stopped; isError tells it did not run to the end, error is the cause
         * when there is one.
         */
        data class Finished(
            override val message: String,
            val isError: Boolean,
            val error: Throwable? = null
        ) : FixResult(message)

        data class OperationStarted(override val message: String) : FixResult(message)

        data class OperationUpdate(override val message: String) : FixResult(message)

        data class OperationFinished(override val message: String) : FixResult(message)
    }

    companion object {
        /**
         * Orders records of one address so the one to keep comes first: the one with
         * coordinates, then the one with a comment, then the oldest (lowest id).
         */
        @JvmStatic
        fun duplicatesAddressesPriorityComparator(): Comparator<AddressesModel> =
            compareByDescending<AddressesModel> { it.latitude != null && it.longitude != null }
                .thenByDescending { !it.comment.isNullOrEmpty() }
                .thenBy(nullsLast()) { it.id }

        /**
         * The upper case the search triggers write: the Cyrillic letters of their table and the
         * ASCII letters are raised, every other character stays.
         */
        @JvmStatic
        fun searchUpperCase(text: String?): String? = text?.map { c ->
            when (c) {
                in 'a'..'z', in 'а'..'я', 'ё', 'і', 'ї', 'є', 'ґ', 'ў' -> c.uppercaseChar()
                else -> c
            }
        }?.joinToString("")
    }

    private val strStarted by lazy { context.getString(R.string.merge_repo_starting_original) }
    private val strFinished by lazy { context.getString(R.string.merge_repo_finished_original) }
    private val strDatabaseObjectIsNull by lazy {
        context.getString(R.string.merge_repo_normalization_connection_error_db_is_null)
    }
    private val strProcessing by lazy { context.getString(R.string.merge_repo_processing) }
    private val strDeletingZeroes by lazy { context.getString(R.string.merge_repo_normalization_deleting_zeroes) }
    private val strGettingDuplicates by lazy {
        context.getString(R.string.merge_repo_normalization_getting_duplicate)
    }
    private val strDuplicatesFoundPattern by lazy {
        context.getString(R.string.merge_repo_normalization_duplicates_found_pattern)
    }
    private val strMergingAddressPattern by lazy {
        context.getString(R.string.merge_repo_normalization_mergind_pattern)
    }
    private val strError by lazy { context.getString(R.string.merge_repo_normalization_error) }

    private val compositeDisposable = CompositeDisposable()

    init {
        l.setTag(DatabaseCorrectionRepository::class.java.simpleName)
    }

    fun normalizeDatabase(
        database: IB2LocalDatabaseMappers?,
        fixSearch: Boolean,
        obs: DisposableObserver<FixResult>,
        observeOn: Scheduler = AndroidSchedulers.mainThread(),
        subscribeOn: Scheduler = Schedulers.io(),
    ) {
        val observable = Observable.create<FixResult> { emitter ->
            emitter.onNext(FixResult.Started(strStarted))
            if (database == null) {
                emitter.onNext(FixResult.Finished(strDatabaseObjectIsNull, true))
                emitter.onError(IllegalStateException("Database is not connected"))
                return@create
            }
            try {
                if (fixSearch && !rebuildSearch(database, emitter)) return@create
                if (!deleteZeroes(database, emitter)) return@create
                if (!joinDuplicates(database, emitter)) return@create
                emitter.onNext(FixResult.Finished(strFinished, false))
                emitter.onComplete()
            } catch (t: Throwable) {
                l.e("Failed to correct database", t)
                if (!emitter.isDisposed) {
                    emitter.onNext(FixResult.Finished(strError, true, t))
                    emitter.onError(t)
                }
            }
        }

        compositeDisposable.add(
            observable
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(obs)
        )
    }

    fun dispose() {
        compositeDisposable.clear()
    }

    /**
     * Puts the search triggers back and writes the search columns of every address and key.
     */
    private fun rebuildSearch(database: IB2LocalDatabaseMappers, emitter: ObservableEmitter<FixResult>): Boolean {
        emitter.onNext(FixResult.OperationStarted(strProcessing))
        val addressesMapper = database.addressesMapper
        val keysMapper = database.keysMapper

        keysMapper.rawExecSQL(Triggers.DROP_TRIGGERS_STATEMENT)
        keysMapper.rawExecSQL(Triggers.CREATE_TRIGGERS_STATEMENT_FINAL)

        val addresses: List<AddressesModel> = addressesMapper.findWithRawQuery(
            true, KittySQLiteQuery("SELECT rowid, ID, Street, Comment FROM addresses;", null)
        )
        for (a in addresses) {
            if (emitter.isDisposed) return false
            val street = searchUpperCase(a.street)
            val comment = searchUpperCase(a.comment)
            val args = listOfNotNull(street, comment, a.id.toString())
            addressesMapper.executeRawQuery(
                "UPDATE addresses SET Search_street = ${if (street == null) "NULL" else "?"}, " +
                        "Search_comment = ${if (comment == null) "NULL" else "?"} WHERE ID = ?;",
                args.toTypedArray()
            )
        }

        val keys = keysMapper.findWithRawQuery(
            true, KittySQLiteQuery("SELECT rowid, ID, Comment FROM keys;", null)
        )
        for (k in keys) {
            if (emitter.isDisposed) return false
            val comment = searchUpperCase(k.comment)
            if (comment == null) {
                keysMapper.executeRawQuery("UPDATE keys SET Search_comment = NULL WHERE ID = ?;", arrayOf(k.id.toString()))
            } else {
                keysMapper.executeRawQuery("UPDATE keys SET Search_comment = ? WHERE ID = ?;", arrayOf(comment, k.id.toString()))
            }
        }
        return true
    }

    private fun deleteZeroes(database: IB2LocalDatabaseMappers, emitter: ObservableEmitter<FixResult>): Boolean {
        emitter.onNext(FixResult.OperationStarted(strDeletingZeroes))
        val addressesMapper = database.addressesMapper
        listOf(
            "UPDATE addresses SET Comment = NULL WHERE length(Comment) = 0;",
            "UPDATE addresses SET House = NULL WHERE House = '0';",
            "UPDATE addresses SET Body = NULL WHERE Body = '0';",
            "UPDATE addresses SET Porch = NULL WHERE Porch = '0';",
            "UPDATE addresses SET Room = NULL WHERE Room = '0';",
        ).forEach {
            if (emitter.isDisposed) return false
            addressesMapper.executeRawQuery(it)
        }
        return true
    }

    /**
     * Each address stored more than once keeps the record the comparator puts first; the keys of
     * the other records move to it and those records are deleted.
     */
    private fun joinDuplicates(database: IB2LocalDatabaseMappers, emitter: ObservableEmitter<FixResult>): Boolean {
        emitter.onNext(FixResult.OperationStarted(strGettingDuplicates))
        val addressesMapper = database.addressesMapper
        val keysMapper = database.keysMapper

        val duplicates: List<AddressesModel> = addressesMapper.findWithRawQuery(
            true,
            KittySQLiteQuery(
                "SELECT rowid, ID, Street, House, Body, Porch, Room, Latitude, Longitude, Comment FROM addresses " +
                        "GROUP BY Street, House, Body, Porch, Room HAVING count(*) > 1;", null
            )
        )
        if (duplicates.isEmpty()) return true

        emitter.onNext(FixResult.OperationUpdate(MessageFormat.format(strDuplicatesFoundPattern, duplicates.size)))

        for (a in duplicates) {
            if (emitter.isDisposed) return false
            val text = addressUtil.buildAddressString(a, "{0}", false)
            emitter.onNext(FixResult.OperationUpdate(MessageFormat.format(strMergingAddressPattern, text)))

            val conditions = ArrayList<String>()
            val args = ArrayList<String>()
            fun column(name: String, value: Any?) {
                if (value == null) {
                    conditions.add("$name IS NULL")
                } else {
                    conditions.add("$name = ?")
                    args.add(value.toString())
                }
            }
            column("Street", a.street)
            column("House", a.house)
            column("Body", a.body)
            column("Porch", a.porch)
            column("Room", a.room)

            val same: List<AddressesModel> = addressesMapper.findWithRawQuery(
                true,
                KittySQLiteQuery(
                    "SELECT rowid AS rowid, * FROM addresses WHERE " + conditions.joinToString(" AND ") + ";",
                    args.toTypedArray()
                )
            ).sortedWith(duplicatesAddressesPriorityComparator())

            if (same.size < 2) continue
            val main = same[0]
            for (other in same.drop(1)) {
                if (emitter.isDisposed) return false
                if (other.id == null || other.id == main.id) continue
                keysMapper.executeRawQuery(
                    "UPDATE keys SET Idx = ? WHERE Idx = ?;", arrayOf(main.id.toString(), other.id.toString())
                )
                addressesMapper.executeRawQuery("DELETE FROM addresses WHERE ID = ?;", arrayOf(other.id.toString()))
            }
        }
        return true
    }
}
