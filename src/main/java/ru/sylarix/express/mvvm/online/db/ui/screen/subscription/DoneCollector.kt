package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import kotlinx.coroutines.flow.FlowCollector

/** На каждое событие завершения вызывает [onDone]. */
private class DoneCollector(
    private val onDone: () -> Unit,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // The Unit value carries nothing, so only the emission itself matters.
        onDone()
    }
}
