/*
 * Passes downstream only those emitted indices that are at or above entries.size - 5 and drops all
 * others.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff

internal class FilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val entries: List<SubWriteOff>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // If a value is not an Int at runtime, this cast throws ClassCastException; after it,
        // value is smart-cast to Int.
        value as Int
        // Only indices within the last five entries are passed on
        if (value >= entries.size - 5) {
            // With 20 entries the threshold is 15, so 15 to 19 pass. With fewer than five entries
            // the threshold is negative, so every non-negative index passes.
            collector.emit(value)
        }
    }
}
