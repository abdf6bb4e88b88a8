/*
 * Contract for remembering local databases. entries streams the whole list, while lookup,
 * recording success or failure, and removal are all suspending calls.
 */
package ru.sylarix.express.utils.ib2.history

import java.io.File
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo

interface IB2LocalDatabaseHistory {
    val entries: Flow<List<IB2LocalDatabaseHistoryEntry>>

    suspend fun find(file: File): IB2LocalDatabaseHistoryEntry?

    suspend fun recordSuccess(database: IB2LocalDatabaseInfo)

    suspend fun recordFailure(file: File): IB2LocalDatabaseHistoryEntry?

    suspend fun remove(file: File)
}
