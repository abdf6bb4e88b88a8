/*
 * One log entry: a sequence number paired with a repository fix result.
 */
package ru.sylarix.express.mvp.database.external.tools.correction

data class DatabaseCorrectionLogItem(
    val id: Long,
    val fixMessage: DatabaseCorrectionRepository.FixResult
)
