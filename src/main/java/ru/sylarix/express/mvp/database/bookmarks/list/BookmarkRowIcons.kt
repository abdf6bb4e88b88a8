package ru.sylarix.express.mvp.database.bookmarks.list

import androidx.compose.ui.graphics.painter.Painter

/**
 * Painters of a bookmark row.
 */
class BookmarkRowIcons(
    val defaultBookmark: Painter,
    val bookmark: Painter,
    val overflow: Painter,
    val comment: Painter,
    val date: Painter,
)
