/*
 * Fetches the places that geoPointMapper stores under a bookmark's id and wraps each one in a
 * PlacesWrapper.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel

/**
 * If the mapper returns no places for that id, the result is an empty list.
 */
internal suspend fun EnhancedBackupImportRepository.loadPlaces(
    importedBookmark: BookmarkKeyModel
): List<EnhancedBackupImportRepository.PlacesWrapper> =
    geoPointMapper.getAllByBookmark(importedBookmark.id).map(EnhancedBackupImportRepository::PlacesWrapper)
