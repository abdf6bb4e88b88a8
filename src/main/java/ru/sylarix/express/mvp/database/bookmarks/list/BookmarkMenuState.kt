package ru.sylarix.express.mvp.database.bookmarks.list

/**
 * Which entries the menu of one bookmark offers, resolved when the menu opens.
 */
data class BookmarkMenuState(
    val ultralightShown: Boolean,
    val dumpShown: Boolean,
    val emulateShown: Boolean,
    val imfShown: Boolean,
    val isDefault: Boolean,
)
