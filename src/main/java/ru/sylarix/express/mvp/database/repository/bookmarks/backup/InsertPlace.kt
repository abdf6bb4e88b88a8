/*
 * Points the wrapped place at bookmarkId and clears its id, changing the wrapper's place in place,
 * then inserts it through geoPointMapper and returns the Long from that insert.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

internal suspend fun EnhancedBackupImportRepository.insertPlace(
    importedPlace: EnhancedBackupImportRepository.PlacesWrapper,
    bookmarkId: Long?
): Long = importedPlace.apply {
    place.bookmarksId = bookmarkId
    place.id = null
}.place.let(geoPointMapper::insert)
