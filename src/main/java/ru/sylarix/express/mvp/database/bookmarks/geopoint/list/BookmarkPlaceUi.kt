/*
 * Row model pairing a stored place and its id with preformatted name and coordinate text.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.list

import androidx.compose.runtime.Stable
import ru.sylarix.express.ikeysql.internal.GeoPointModel

@Stable
data class BookmarkPlaceUi(
    val id: Long,
    val place: GeoPointModel,
    val nameText: String,
    val coordsText: String,
)
