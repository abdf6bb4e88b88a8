/*
 * Wraps an Int flow so that collecting it runs upstream values through a FilterCollector over the
 * given entries, which passes on only indices near the end of the list.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff

private class EntriesFilterFlow(
    private val upstream: Flow<Int>,
    private val entries: List<SubWriteOff>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // A new FilterCollector is built on each collect call, so separate collectors share no
        // state.
        upstream.collect(FilterCollector(collector, entries))
    }
}
