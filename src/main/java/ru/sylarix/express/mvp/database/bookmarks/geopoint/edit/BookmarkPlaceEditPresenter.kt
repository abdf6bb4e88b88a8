package ru.sylarix.express.mvp.database.bookmarks.geopoint.edit

import android.content.Context
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.GeoPointMapper
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.database.repository.bookmarks.GeoNameRepository
import ru.sylarix.express.utils.log.ILogger

class BookmarkPlaceEditPresenter : BookmarkPlaceEditContract.Presenter {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var database: IkeyExpressDatabase

    private lateinit var view: BookmarkPlaceEditContract.View

    private var geoNameRepository: GeoNameRepository? = null

    private val strPlaceDeleted by lazy { context.getString(R.string.bmp_deleted) }
    private val strPlaceDeletedNotFound by lazy { context.getString(R.string.bmp_deleted_not_found) }
    private val strDatabaseError by lazy { context.getString(R.string.bm_database_error) }
    private val strSaved by lazy { context.getString(R.string.set_info_new_saved) }

    private fun mapper(): GeoPointMapper = database.getMapper(GeoPointModel::class.java) as GeoPointMapper

    override fun savePlace(place: GeoPointModel) {
        try {
            val id = place.id
            if (id == null) {
                view.setPlaceId(mapper().insert(place))
            } else {
                mapper().update(place)
            }
            view.updateButtonsState()
            view.shortMessage(strSaved)
        } catch (th: Throwable) {
            l.e("Error on saving place:", th)
            view.shortMessage(strDatabaseError + "11")
        }
    }

    override fun deletePlace(place: GeoPointModel) {
        val id = place.id ?: return
        try {
            if (mapper().deleteByIPK(id) > 0) {
                view.shortMessage(strPlaceDeleted)
                view.onBackPressed()
            } else {
                view.shortMessage(strPlaceDeletedNotFound)
            }
        } catch (th: Throwable) {
            l.e("Error on deleting place:", th)
            view.shortMessage(strDatabaseError + "12")
        }
    }

    override fun acquirePlaceNameGeocoding(latitude: Double, longitude: Double) {
        val activity = view.ikeyActivity ?: return
        geoNameRepository = GeoNameRepository(
            activity,
            { name -> view.onUI { view.updatePlaceName(name) }; true },
            { error -> l.e("Failed to get the place name", error); true },
            Pair(latitude, longitude)
        ).also { it.loadAddress() }
    }

    override fun subscribe() {}

    override fun unsubscribe() {
        geoNameRepository?.disposeGeo()
    }

    override fun attach(view: BookmarkPlaceEditContract.View): BookmarkPlaceEditPresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        this.view = view
        return this
    }
}
