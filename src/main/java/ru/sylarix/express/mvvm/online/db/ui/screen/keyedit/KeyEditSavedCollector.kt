/*
 * Runs the onSaved callback once for each save event the flow emits.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import kotlinx.coroutines.flow.FlowCollector

internal class KeyEditSavedCollector(
    private val onSaved: () -> Unit
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        onSaved()
    }
}
