/*
 * Pairs a merge result message with a numeric id for the merge log.
 */
package ru.sylarix.express.mvp.database.external.tools.merge

import ru.sylarix.express.mvp.database.repository.database.merge.MergeResult

data class DatabaseMergeLogItem(val id: Long, val mergeLogMessage: MergeResult)
