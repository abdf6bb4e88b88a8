/*
 * Groups the four painters a bookmarked place row draws into one stable value.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.list

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

@Stable
class BookmarkPlaceRowIcons(
    val place: Painter,
    val overflow: Painter,
    val edit: Painter,
    val delete: Painter,
)
