/*
 * Mirrors each emitted history list into the screen state, replacing the previous list wholesale.
 */
package ru.sylarix.express.utils.opendatabase

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry

class HistoryListCollector(
    private val model: OpenDatabaseViewModel,
) : FlowCollector<List<IB2LocalDatabaseHistoryEntry>> {
    override suspend fun emit(value: List<IB2LocalDatabaseHistoryEntry>) {
        // update retries on concurrent changes, so other state fields are not lost.
        model.mutableState.update { it.copy(history = value) }
    }
}
