package ru.sylarix.express.mvp.database.bookmarks.list

// Default content type for list items: none.
internal val BookmarkItemNullType: (BookmarkUi) -> Any? = { _: BookmarkUi -> null }
