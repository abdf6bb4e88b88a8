package ru.sylarix.express.mvp.database.bookmarks.list

import androidx.compose.ui.graphics.painter.Painter

/**
 * Painters of the bookmark menu entries.
 */
class BookmarkMenuIcons(
    val edit: Painter,
    val copyId: Painter,
    val exportBin: Painter,
    val importBin: Painter,
    val share: Painter,
    val emulate: Painter,
    val addPlaceFromGps: Painter,
    val editGeo: Painter,
    val addToComparison: Painter,
    val imf: Painter,
    val removeDefault: Painter,
    val setDefault: Painter,
    val copyKeyTo: Painter,
    val delete: Painter,
)
