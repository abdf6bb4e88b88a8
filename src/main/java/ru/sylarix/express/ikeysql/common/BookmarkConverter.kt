/*
 * Turns bookmarks and their optional geo points into the key and address models used for database
 * entries, so bookmarks can be shown alongside them. toKeysModel builds the key record.
 * convertBookmark pairs that key with an address record. toAddressKeysViewList joins places to
 * bookmarks, keeps the places within the radius and wraps each view from toAddressView with its
 * key. No state is kept; each call reads only its arguments.
 */
package ru.sylarix.express.ikeysql.common

import android.util.SparseArray
import ru.sylarix.express.gps.util.GpsMath
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointModel

class BookmarkConverter {

    /**
     * Search centre and radius for toAddressKeysViewList; a place is kept when its distance from
     * the user point is at most radiusInMeters.
     */
    data class AwayCoordinates(
            val radiusInMeters: Int,
            val userLatitude: Double,
            val useLongitude: Double
    )

    companion object {

        /**
         * Written into the source field of every key built by toKeysModel, marking it as coming
         * from bookmarks.
         */
        const val DATABASE_NAME = "/*BOOKMARKS*/"

        fun toKeysModel(bookmark: BookmarkKeyModel): KeysModel {

            //К сожалению, негибкая архитектура не позволяет использовать специальный id для фиктивных записей,
            //поэтому проламываем её бульдозером
            val keyModel = KeysModel()
            // Negating keeps these ids apart from positive database ids: bookmark id 7 gives -7,
            // and a null id gives -100. idx gets the same value.
            keyModel.id = -(bookmark.id ?: 100L)
            keyModel.idx = keyModel.id
            keyModel.code = bookmark.code
            keyModel.keyType = bookmark.keyType
            keyModel.comment = bookmark.comment
            keyModel.dump = bookmark.dump

            keyModel.priority = 0
            keyModel.source = DATABASE_NAME
            return keyModel
        }

        /**
         * The street text is the bookmark name, then ": " and the place name, then "; " and the
         * comment. For example, a null name, place "Home" and comment "gate" give the unnamed text
         * followed by ": Home; gate". Without a place, the coordinates stay unset.
         */
        fun convertBookmark(bookmark: BookmarkKeyModel,
                unnamedBookmarkLocalizedName: String,
                unnamedPlaceLocalizedName: String,
                placeModel: GeoPointModel?): Pair<AddressesModel, KeysModel> {
            val addressesRecord = AddressesModel()
            val keyModel = toKeysModel(bookmark)

            //К сожалению, негибкая архитектура не позволяет использовать специальный id для фиктивных записей,
            //поэтому проламываем её бульдозером
            addressesRecord.id = -(bookmark.id ?: 100L)

            //dateTimeEdit - ничего не ставим

            val  addressSB = StringBuilder()

            //Имя закладки, а если его нет - локализованное "без названия"; затем имя точки и комментарий
            addressSB.append(bookmark.name ?: unnamedBookmarkLocalizedName);
            if (placeModel != null)
            {
                addressSB.append(": " + (placeModel.name ?: unnamedPlaceLocalizedName))
            }
            // A blank comment is dropped, so no dangling "; " is appended.
            val commentTrimmed = bookmark.comment?.let {
                if (it.isBlank()) null else it
            }
            commentTrimmed?.let {
                addressSB.append("; ").append(it)
            }
            addressesRecord.street = addressSB.toString()

            if (placeModel != null) {
                addressesRecord.latitude = placeModel.latitude
                addressesRecord.longitude = placeModel.longitude
            }

            return Pair(addressesRecord, keyModel);
        }

        fun toAddressView(bookmark: BookmarkKeyModel,
                          unnamedBookmarkLocalizedName: String,
                          unnamedPlaceLocalizedName: String,
                          placeModel: GeoPointModel?
        ) : AddressView.Bookmarks {
            // Unlike the key and address records, the view keeps the bookmark id positive,
            // defaulting to 100 when it is null.
            val bookmarkView = AddressView.Bookmarks(
                    bookmark.id ?: 100L,
                    placeModel?.id,
                        //Description не должно быть пустым, поэтому подставляем локализованное "без названия"
                    bookmark.name ?: unnamedBookmarkLocalizedName,
                    placeModel?.let { it.name ?: unnamedPlaceLocalizedName },
                    bookmark.comment,
                    placeModel?.latitude,
                    placeModel?.longitude)
            return bookmarkView
        }

        /**
         * Appends one entry for each place whose bookmark is found and lies within the radius,
         * then returns the same addTo list.
         */
        fun toAddressKeysViewList(
                addTo: MutableList<AddressKeysView>,
                bookmarks: SparseArray<BookmarkKeyModel>,
                places: List<GeoPointModel>,
                awayCoordinates: AwayCoordinates,
                unnamedBookmarkLocalizedName: String,
                unnamedPlaceLocalizedName: String): MutableList<AddressKeysView>{

            places.forEach {
                // Looks up the bookmark by the place's bookmarksId narrowed to Int, and skips the
                // place when none is found. A null bookmarksId, latitude or longitude throws.
                val key = bookmarks.get(it.bookmarksId!!.toInt())
                if (null != key) {
                    //bookmark и place найдены. Теперь проверяем, что place находится в пределах radius
                    val distance  = GpsMath.calculateDistance(it.latitude!!, it.longitude!!, awayCoordinates.userLatitude, awayCoordinates.useLongitude)
                    if (distance  <= awayCoordinates.radiusInMeters  )
                    {
                        // The measured distance is copied into the view, and each entry carries
                        // exactly one key built from the bookmark.
                        val address = toAddressView(key, unnamedBookmarkLocalizedName, unnamedPlaceLocalizedName, it).copy(awayCoordinatesDistance = distance)
                        addTo.add(AddressKeysView(address, mutableListOf(BookmarkConverter.toKeysModel(key))))
                    }
                }
            }
            return addTo
        }

    }
}
