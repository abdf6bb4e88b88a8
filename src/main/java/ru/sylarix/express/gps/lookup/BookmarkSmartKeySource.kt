package ru.sylarix.express.gps.lookup

import android.content.Context
import android.util.SparseArray

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.R
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.BookmarkConverter
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointMapper
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase

/**
 * Bookmarks whose places lie near the user.
 */
class BookmarkSmartKeySource @Inject constructor(
    private val database: IkeyExpressDatabase,
    private val context: Context,
) : SmartKeySource {

    override suspend fun nearby(radius: Int, coordinates: Coordinates): List<AddressKeysView> = withContext(Dispatchers.IO) {
        val places = (database.getMapper(GeoPointModel::class.java) as GeoPointMapper)
            .getGeoPointsNear(radius, coordinates.latitude, coordinates.longitude)
            .filter { it.bookmarksId != null && it.latitude != null && it.longitude != null }
        if (places.isEmpty()) return@withContext emptyList()
        val bookmarkMapper = database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper
        val bookmarks = SparseArray<BookmarkKeyModel>()
        places.mapNotNull { it.bookmarksId }.distinct().forEach { id ->
            bookmarkMapper.findByIPK(id)?.let { bookmarks.put(id.toInt(), it) }
        }
        val unnamed = context.getString(R.string.bm_list_item_unnamed)
        BookmarkConverter.toAddressKeysViewList(
            mutableListOf(),
            bookmarks,
            places,
            BookmarkConverter.AwayCoordinates(radius, coordinates.latitude, coordinates.longitude),
            unnamed,
            unnamed
        )
    }
}
