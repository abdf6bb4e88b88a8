/*
 * Holds one bookmark ready for display: preformatted text fields plus its id, model and default
 * flag.
 */
package ru.sylarix.express.mvp.database.bookmarks.list

import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel

data class BookmarkUi(
    val id: Long,
    val model: BookmarkKeyModel,
    val nameText: String,
    val keyText: String,
    val comment: String?,
    val dateText: String,
    val isDefault: Boolean,
)
