/*
 * Defines the MVP contract for listing the places stored under one bookmark, plus the arguments
 * that carry that bookmark between screens. The presenter loads and deletes places, while the view
 * supplies the bookmark, shows the places or an empty state, and handles delete confirmation,
 * editing and back navigation. BookmarkParameters nests the bookmark's own Bundle under a single
 * key, so toBundle output can be read back by createFromBundle or fromBundle.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.list

import android.os.Bundle
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.mvp.BaseContract

class BookmarkPlaceListContract {

    interface Presenter: BaseContract.Presenter<View> {

        fun needViewUpdate(): Boolean

        fun loadPlaces()
        fun deletePlace(id: Long)

    }

    interface View: BaseContract.View {

        fun getBookmarkModel(): BookmarkKeyModel

        fun showNoPlaces(isEmpty: Boolean)
        fun showPlaces(places: List<GeoPointModel>)

        fun showDeletePlaceBookmarkDialog(place: GeoPointModel)
        fun navigateToEditPlace(model: GeoPointModel?)
        fun onBackPressed()

        fun onUI(r: Runnable)

    }

    data class BookmarkParameters(var bookmark: BookmarkKeyModel) {

        companion object {

            const val PARAM_BOOKMARK_BUNDLE = "PBB"

            /**
             * Throws IllegalArgumentException when the key is absent or maps to a null bundle,
             * instead of building a bookmark from nothing.
             */
            fun createFromBundle(b: Bundle): BookmarkParameters {
                if (!b.containsKey(PARAM_BOOKMARK_BUNDLE)) {
                    throw IllegalArgumentException("Provided bundle does not have bookmark model")
                }

                if (b.getBundle(PARAM_BOOKMARK_BUNDLE) == null) {
                    throw IllegalArgumentException("Provided bundle does not have bookmark model (null bundle)")
                }

                return BookmarkParameters(BookmarkKeyModel.fromBundle(b.getBundle(PARAM_BOOKMARK_BUNDLE)))
            }

        }

        /**
         * Unlike createFromBundle, this overwrites this instance's bookmark and returns the same
         * object.
         */
        fun fromBundle(b: Bundle): BookmarkParameters {

            val bookmarkParameters = createFromBundle(b)
            bookmark = bookmarkParameters.bookmark
            return this

        }

        fun toBundle(): Bundle {

            val bundle = Bundle()
            bundle.putBundle(PARAM_BOOKMARK_BUNDLE, bookmark.toBundle())
            return bundle

        }

    }

}
