package ru.sylarix.express.mvp.database.repository.bookmarks.backup

// Reports progress, then advances the counter; returns the value before the increment.
internal suspend fun EnhancedBackupImportRepository.tickAndAdvance(block: (Long, Long) -> Boolean): Long {
    block(current, overallTaskCount)
    // Post-increment, so the returned value equals the current passed to block.
    return current++
}
