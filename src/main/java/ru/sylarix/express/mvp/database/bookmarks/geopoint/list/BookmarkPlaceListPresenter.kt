/*
 * Drives the bookmark place list by loading the places of the view's bookmark through a repository
 * and deleting single places through the database's geo point mapper. attach must run first: it
 * injects the logger, context and database and builds the repository that loadPlaces, subscribe
 * and unsubscribe use, so earlier calls fail on uninitialized lateinit properties. Fetched places
 * and fetch errors arrive through the repository callbacks, while delete outcomes become short
 * messages.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.list

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.GeoPointMapper
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarkPlacesListRepository
import ru.sylarix.express.utils.log.ILogger

class BookmarkPlaceListPresenter: BookmarkPlaceListContract.Presenter {

    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var database: IkeyExpressDatabase

    /**
     * Resolved on first use, so these need context to be injected by attach beforehand.
     */
    private val strErrorFetchingPlaces by lazy { context.getString(R.string.bmp_error_fetching_places) }
    private val strPlaceDeleted by lazy { context.getString(R.string.bmp_deleted) }
    private val strPlaceDeletedNotFound by lazy { context.getString(R.string.bmp_deleted_not_found) }
    private val strDatabaseError by lazy { context.getString(R.string.bm_database_error) }

    private lateinit var repo: BookmarkPlacesListRepository

    lateinit var view: BookmarkPlaceListContract.View

    override fun deletePlace(id: Long) {
        try {
            val mapper: GeoPointMapper = database.getMapper(GeoPointModel::class.java) as GeoPointMapper

            // A positive result from deleteByIPK counts as a deletion and triggers a reload; zero
            // or less only shows the not-found message.
            if (mapper.deleteByIPK(id) > 0) {
                loadPlaces()
                view.shortMessage(strPlaceDeleted)
            } else {
                view.shortMessage(strPlaceDeletedNotFound)
            }

        } catch (th: Throwable) {
            // Any failure, including the mapper cast, is logged and shown as a database error
            // instead of propagating.
            l.e("Error on setting/deleting place:", th)
            view.shortMessage(strDatabaseError + "10")
        }
    }

    override fun loadPlaces() {
        repo.loadPlaces()
    }

    override fun subscribe() {
        loadPlaces()
    }

    override fun unsubscribe() {
        repo.disposePlaces()
    }

    override fun attach(view: BookmarkPlaceListContract.View): BookmarkPlaceListPresenter {
        this.view = view
        // Injection has to come before the setTag call below, which uses l.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this.javaClass.canonicalName!!)
        repo = BookmarkPlacesListRepository(
            { places ->
                view.showPlaces(places)
                true
            },
            { throwable ->
                view.shortMessage(strErrorFetchingPlaces + " " + throwable.message)
                l.e("Error fetching places:", throwable)
                true
            },
            view.getBookmarkModel().id)
        return this
    }

    override fun needViewUpdate(): Boolean {
        return true
    }

}
