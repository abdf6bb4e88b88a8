/*
 * On each emission, animates the list back to its first item and suspends the collector until the
 * scroll finishes.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

internal class KeysScreenScrollCollector(
    private val listState: LazyListState,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        listState.animateScrollToItem(0)
    }
}
