package ru.sylarix.express.mvp.database.bookmarks.geopoint.edit

import android.os.Bundle
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.mvp.BaseContract

/**
 * One place (point on the map) of a bookmark: a new one or a stored one.
 */
class BookmarkPlaceEditContract {

    interface View : BaseContract.View {
        fun updateButtonsState()

        /**
         * The place was stored under this id.
         */
        fun setPlaceId(id: Long)

        fun updatePlaceName(placeName: String)

        fun onUI(r: Runnable)

        fun showDeleteDialog()

        fun onBackPressed()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Inserts the place when it has no id, updates it otherwise.
         */
        fun savePlace(place: GeoPointModel)

        fun deletePlace(place: GeoPointModel)

        /**
         * Looks up the address at the coordinates and proposes it as the place name.
         */
        fun acquirePlaceNameGeocoding(latitude: Double, longitude: Double)
    }

    /**
     * A position taken from GPS for a new place.
     */
    data class InitialGPSPlace(val latitude: Double, val longitude: Double)

    /**
     * place null: a new place of the bookmark. existingPlaceNames are the names the bookmark's
     * places have, for numbering a new one.
     */
    data class PlaceParameters(
        val bookmark: BookmarkKeyModel,
        val place: GeoPointModel?,
        val existingPlaceNames: Array<String?>?,
        val initialGPSPlace: InitialGPSPlace?,
    ) {
        fun toBundle(): Bundle = Bundle().apply {
            putBundle(PARAM_BOOKMARK, bookmark.toBundle())
            putBundle(PARAM_PLACE, place?.toBundle())
            putStringArray(PARAM_NAMES, existingPlaceNames)
            initialGPSPlace?.let {
                putDouble(PARAM_GPS_LATITUDE, it.latitude)
                putDouble(PARAM_GPS_LONGITUDE, it.longitude)
            }
        }

        companion object {
            private const val PARAM_BOOKMARK = "PPE_BOOKMARK"
            private const val PARAM_PLACE = "PPE_PLACE"
            private const val PARAM_NAMES = "PPE_NAMES"
            private const val PARAM_GPS_LATITUDE = "PPE_GPS_LATITUDE"
            private const val PARAM_GPS_LONGITUDE = "PPE_GPS_LONGITUDE"

            fun createFromBundle(b: Bundle): PlaceParameters = PlaceParameters(
                BookmarkKeyModel.fromBundle(requireNotNull(b.getBundle(PARAM_BOOKMARK))),
                b.getBundle(PARAM_PLACE)?.let { GeoPointModel.fromBundle(it) },
                b.getStringArray(PARAM_NAMES),
                if (b.containsKey(PARAM_GPS_LATITUDE) && b.containsKey(PARAM_GPS_LONGITUDE))
                    InitialGPSPlace(b.getDouble(PARAM_GPS_LATITUDE), b.getDouble(PARAM_GPS_LONGITUDE))
                else null,
            )
        }
    }
}
