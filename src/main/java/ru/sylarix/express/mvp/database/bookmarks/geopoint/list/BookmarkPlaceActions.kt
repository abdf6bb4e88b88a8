/*
 * Bundles the three callbacks a bookmarked place row invokes with its own item.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.list

import androidx.compose.runtime.Stable

@Stable
class BookmarkPlaceActions(
    val onRowClick: (BookmarkPlaceUi) -> Unit,
    val onEdit: (BookmarkPlaceUi) -> Unit,
    val onDelete: (BookmarkPlaceUi) -> Unit,
)
