/*
 * Loads the default bookmark and its timestamp off the main thread, then hands them to callbacks
 * on the main thread. getDefaultBookmark returns the cache held in the injected UI state when
 * there is one. Otherwise it reads the active key through the database mapper and stores it back
 * into that state with the current time. The read is retried through RXRetryDelayed on the io
 * scheduler. The kept subscription is cleared by disposeBookmark once the stream completes or
 * fails.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.utils.ObjectUtils
import ru.sylarix.express.utils.RXRetryDelayed
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.BookmarksUI

class DefaultBookmarkRepository(
    private val l : ILogger,
    private val onSuccess: (Pair<Long, BookmarkKeyModel>) -> Boolean,
    private val onError: (Throwable) -> Boolean
) {

    /**
     * Injection runs during construction, so the lateinit uiState and database are set before any
     * load method can read them.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    @Inject
    lateinit var uiState: BookmarksUI

    @Inject
    lateinit var database: IkeyExpressDatabase

    /**
     * Holds the running load so disposeBookmark can cancel it; it is null when no load is in
     * progress.
     */
    private var bookmarkDisposable: DisposableObserver<Pair<Long, BookmarkKeyModel>>? = null

    /**
     * Uses the callbacks given to the constructor.
     */
    fun loadDefaultBookmark() {
        loadDefaultBookmark(
            onSuccess,
            onError
        )
    }

    /**
     * Timestamp of the bookmark last returned, whether it came from the cache or from a fresh
     * database read.
     */
    private var cacheTimestamp: Long? = null

    fun loadDefaultBookmark(
        onSuccess: (Pair<Long, BookmarkKeyModel>) -> Boolean,
        onError: (Throwable) -> Boolean
    ) {
        bookmarkDisposable = Observable
            .fromCallable { getDefaultBookmark() }
            .retryWhen(RXRetryDelayed(3, 500))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Pair<Long, BookmarkKeyModel>>() {
                // The Boolean returned by the callback is ignored.
                override fun onNext(t: Pair<Long, BookmarkKeyModel>) {
                    onSuccess(t)
                }

                // fromCallable emits one value and then completes, so completion always follows a
                // single onNext and clears the stored subscription.
                override fun onComplete() {
                    disposeBookmark()
                }

                // Reached only after the retries no longer recover; the caller is told first, then
                // the subscription is released.
                override fun onError(e: Throwable) {
                    onError(e)
                    disposeBookmark()
                }
            })
    }

    fun getDefaultBookmark(): Pair<Long, BookmarkKeyModel> {
        val state = uiState.value
        val cache = state?.defaultBookmarkCache
        // Prefer the bookmark cached in the UI state over a database lookup
        if (cache != null) {
            l.i("Loading default bookmark from cache")
            if (!ObjectUtils.equals(cacheTimestamp, cache.timestamp)) {
                cacheTimestamp = cache.timestamp
            }

            // Both cache fields are asserted non-null, so a cache entry missing either one throws
            // here inside the callable.
            return Pair(cache.timestamp!!, cache.cachedDefaultBookmark!!)
        } else {
            // The cast throws ClassCastException if the database hands back another mapper type.
            val mapper = database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper
            val model = mapper.activeKey
            val now = System.currentTimeMillis()
            // The same value is cached and returned, so later cache hits report the timestamp of
            // this first database load.
            cacheTimestamp = now

            uiState.setDefaultBookmarkCache(BookmarksUI.DefaultBookmarkCache(
                now,
                model
            ))

            return Pair(cacheTimestamp!!, model)
        }
    }

    /**
     * A repeated call does nothing, because the field is already null.
     */
    fun disposeBookmark() {
        bookmarkDisposable?.also {
            if (!it.isDisposed)
                it.dispose()
            bookmarkDisposable = null
        }
    }

}
