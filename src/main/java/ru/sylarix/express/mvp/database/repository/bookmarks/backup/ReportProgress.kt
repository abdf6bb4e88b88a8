/*
 * Passes current and overallTaskCount to the callback, then increments current; the callback's
 * Boolean result is not used.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

internal suspend fun EnhancedBackupImportRepository.reportProgress(block: (Long, Long) -> Boolean) {
    block(current, overallTaskCount)
    current++
}
