/*
 * Loads the geo points stored for one bookmark id on the io scheduler and hands the list, or the
 * error, to callbacks on the main thread. The no-argument loadPlaces reuses the callbacks and id
 * given to the constructor, while the other overload takes its own. The running subscription is
 * kept in placesDisposable, which disposePlaces cancels and clears.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.ikeysql.internal.GeoPointMapper
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.utils.RXRetryDelayed

class BookmarkPlacesListRepository(private val onSuccess: (List<GeoPointModel>) -> Boolean,
                                   private val onError: (Throwable) -> Boolean,
                                   private val bookmarkId: Long) {

    /**
     * Set by the injection in init, so getPlaces can read it only once construction has finished.
     */
    @Inject
    lateinit var database: IkeyExpressDatabase

    private var placesDisposable: DisposableObserver<List<GeoPointModel>>? = null

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    fun loadPlaces() {
        loadPlaces(onSuccess, onError, bookmarkId)
    }

    fun loadPlaces(onSuccess: (List<GeoPointModel>) -> Boolean,
                   onError: (Throwable) -> Boolean,
                   bookmarkId: Long) {

        // fromCallable runs getPlaces on the io thread and emits its list once, then completes;
        // failures pass through the RXRetryDelayed retry policy before reaching onError.
        placesDisposable = Observable.fromCallable { getPlaces(bookmarkId) }
                .retryWhen(RXRetryDelayed(3, 500))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<List<GeoPointModel>>() {
                    override fun onComplete() {
                        disposePlaces()
                    }

                    // The Boolean returned by the callback is discarded.
                    override fun onNext(t: List<GeoPointModel>) {
                        onSuccess.invoke(t)
                    }

                    // The callback runs before the field is cleared, so it still sees the old
                    // subscription.
                    override fun onError(e: Throwable) {
                        onError.invoke(e)
                        disposePlaces()
                    }
                })

    }

    private fun getPlaces(bookmarkId: Long): List<GeoPointModel> {
        val mapper = database.getMapper(GeoPointModel::class.java) as GeoPointMapper
        return mapper.getAllByBookmark(bookmarkId)
    }

    /**
     * With no subscription held this does nothing; otherwise an active observer is disposed, and
     * the field is reset to null in either case.
     */
    fun disposePlaces() {
        placesDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
            placesDisposable = null
        }
    }

}
