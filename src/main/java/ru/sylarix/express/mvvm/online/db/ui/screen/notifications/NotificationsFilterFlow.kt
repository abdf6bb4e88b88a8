/*
 * Wraps an index flow so that collectors only get indices within the last five entries: with 20
 * entries, 15 is passed on and 14 is dropped.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class NotificationsFilterFlow<T>(
    private val flow: Flow<Int>,
    private val entries: List<T>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(NotificationsFilterCollector(collector, entries))
    }
}
