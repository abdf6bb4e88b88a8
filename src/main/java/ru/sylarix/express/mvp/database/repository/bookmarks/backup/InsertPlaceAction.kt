/*
 * Inserts the wrapped place through the repository's geo point mapper and returns the Long the
 * insert yields.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

internal class InsertPlaceAction(private val repository: EnhancedBackupImportRepository,
                                 private val wrapper: EnhancedBackupImportRepository.PlacesWrapper) {
    operator fun invoke(): Long = repository.geoPointMapper.insert(wrapper.place)
}
