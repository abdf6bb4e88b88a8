/*
 * Forwards only true values to the downstream collector and drops every false emission.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import kotlinx.coroutines.flow.FlowCollector

internal class ReachedEndFilterCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            downstream.emit(value)
        }
    }
}
