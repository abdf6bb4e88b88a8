/*
 * Reads all bookmark keys and returns them sorted by ascending id, with equal ids kept in mapper
 * order.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel

internal suspend fun EnhancedBackupImportRepository.loadSortedBookmarks(): List<BookmarkKeyModel> =
    bookmarkKeyMapper.findAll().sortedBy(BookmarkKeyModel::id)
