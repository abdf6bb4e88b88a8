/*
 * Wraps a Boolean flow so that each collection runs the caller's collector through
 * ReachedEndFilterCollector, passing on only true values.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ReachedEndFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ReachedEndFilterCollector(collector))
    }
}
