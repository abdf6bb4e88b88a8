/*
 * Loads the bookmark keys that match a Filter on the io scheduler and passes the list, or the
 * error, to callbacks on the main thread. Each loadBookmarks call first disposes the previous
 * load, so bookmarksDisposable holds at most one subscription, and onComplete and onError clear
 * it. getBookmarks turns the filter's fields into the arguments of one mapper query. Callers use
 * disposeBookmarks to cancel a load, for example when the screen goes away.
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
import ru.sylarix.express.utils.RXRetryDelayed
import ru.sylarix.express.view.model.BookmarksUI
import ru.sylarix.express.view.model.database.filter.Filter

/** Загрузка списка избранного из БД */
class BookmarksListRepository(private val onSuccess: (List<BookmarkKeyModel>) -> Boolean, private val onError: (Throwable) -> Boolean) {

    private var bookmarksDisposable: DisposableObserver<List<BookmarkKeyModel>>? = null

    /**
     * Set by the injection in init, so getBookmarks can read it only once construction has
     * finished.
     */
    @Inject
    lateinit var database: IkeyExpressDatabase

    @Inject
    lateinit var uiState: BookmarksUI

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    fun loadBookmarks(filter: Filter) {
        loadBookmarks(onSuccess, onError, filter)
    }

    fun loadBookmarks(onSuccess: (List<BookmarkKeyModel>) -> Boolean, onError: (Throwable) -> Boolean, filter: Filter) {
        // Cancelling the load still in flight stops an earlier, slower query from delivering its
        // list after a newer filter was requested.
        disposeBookmarks()
        // The single emitted list reaches onNext on the main thread and is followed by onComplete;
        // errors first pass through the RXRetryDelayed retry policy.
        bookmarksDisposable = Observable.fromCallable { getBookmarks(filter) }
                .retryWhen(RXRetryDelayed(3, 500))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<List<BookmarkKeyModel>>() {
                    override fun onComplete() {
                        disposeBookmarks()
                    }

                    override fun onNext(t: List<BookmarkKeyModel>) {
                        // The Boolean returned by the callback is discarded.
                        onSuccess.invoke(t)
                    }

                    override fun onError(e: Throwable) {
                        onError.invoke(e)
                        disposeBookmarks()
                    }
                })
    }

    private fun getBookmarks(filter: Filter): List<BookmarkKeyModel> {
        val mapper = database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper
        // A null key type is passed as -1, and every other value is passed unchanged, nulls
        // included. For example, a filter with no key type and no date range gives (-1, hexCode,
        // searchIn, hexDump, null, null).
        return mapper.getBookmarksFilteredPriorityAscending(
                /* keyType = */      filter.keyType?.toInt() ?: -1,
                /* hexCode = */      filter.hexCode(),
                /* searchIn = */     filter.searchIn,
                /* hexDump = */      filter.hexDump(),
                /* from = */         filter.dateRange?.from(),
                /* to = */           filter.dateRange?.to())
    }

    /**
     * Does nothing when no load is held; otherwise it disposes the observer if it is still active
     * and always resets the field to null.
     */
    fun disposeBookmarks() {
        bookmarksDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
            bookmarksDisposable = null
        }
    }

}
