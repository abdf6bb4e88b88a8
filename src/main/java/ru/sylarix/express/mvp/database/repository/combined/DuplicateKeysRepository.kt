/*
 * Combines duplicate-key counts from the bookmarks repository and the wallet database repository
 * into one Result, computed off the calling thread with RxJava. findDuplicatesCount wraps the
 * synchronous gathering step in a Single. The Single runs on the subscribe scheduler (IO by
 * default) and delivers to the observer on the observe scheduler (main thread by default). A
 * failure from the database source is logged and counted as zero. A failure from the bookmarks
 * source goes to the observer's error path.
 */
package ru.sylarix.express.mvp.database.repository.combined

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarksDuplicateKeysRepository
import ru.sylarix.express.mvp.database.repository.database.DatabaseDuplicateKeysRepository
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseMappers
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.database.filter.Filter

class DuplicateKeysRepository(private val bookmarksRepo: BookmarksDuplicateKeysRepository,
                              private val databaseRepo: DatabaseDuplicateKeysRepository,
                              private val l: ILogger) {

    init {
        // Set log tag by class name
        l.setTag(this.javaClass.simpleName)
    }

    /**
     * Подсчитать количество дубликатов ключей в избранных и в базе кошелька
     */
    fun findDuplicatesCount(f: Filter,
                            expressDatabase: IkeyExpressDatabase,
                            ikeyDatabase: IB2LocalDatabaseMappers?,
                            observer: DisposableSingleObserver<Result>,
                            observeOn: Scheduler = AndroidSchedulers.mainThread(),
                            subscribeOn: Scheduler = Schedulers.io()): Disposable {

        // subscribeOn affects the whole chain wherever it is placed, so the callable runs on
        // subscribeOn even though observeOn comes first; subscribeWith returns the observer itself
        // as the Disposable.
        return Single
                .fromCallable { getDuplicatesCountFromAllSources(f, expressDatabase, ikeyDatabase) }
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(observer)
    }

    private fun getDuplicatesCountFromAllSources(f: Filter,
                                                 expressDatabase: IkeyExpressDatabase,
                                                 ikeyDatabase: IB2LocalDatabaseMappers?): Result {
        val innerBookmarksCount: Long = bookmarksRepo.getDuplicatesCount(f, expressDatabase)

        // Database counting can throw, for example when a non-null filter meets a null
        // ikeyDatabase at the !! dereference, so it falls back to 0L.
        val innerDatabaseCount: Long = try {
            databaseRepo.getDuplicatesCount(f, ikeyDatabase)
        } catch (th: Throwable) {
            l.e("Failed to get repo data", th)
            0L
        }

        // Argument order follows the Result constructor: database count first, then bookmarks.
        return Result(innerDatabaseCount, innerBookmarksCount)
    }

    data class Result(val databaseDuplicates: Long,
                      val bookmarksDuplicates: Long)
}
