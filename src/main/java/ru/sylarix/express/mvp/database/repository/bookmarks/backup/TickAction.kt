/*
 * Reports progress to the callback, then increments the repository's shared current counter; the
 * callback's Boolean return is ignored.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

internal class TickAction(private val onTick: (progress: Long, overall: Long) -> Boolean,
                          private val repository: EnhancedBackupImportRepository) {
    operator fun invoke() {
        onTick(repository.current, repository.overallTaskCount)
        (repository.current)++
    }
}
