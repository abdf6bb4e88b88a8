package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

import kotlinx.coroutines.flow.FlowCollector

internal class NotificationsFilterCollector<T>(
    private val collector: FlowCollector<Int>,
    private val entries: List<T>
) : FlowCollector<Int> {
    /**
     * With 20 entries, indices 15 and up pass; with five or fewer entries, every index passes.
     */
    override suspend fun emit(value: Int) {
        val visible = value
        // Pass the index on only once it is within the last five entries
        if (visible >= entries.size - 5) collector.emit(visible)
    }
}
