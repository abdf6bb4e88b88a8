/*
 * Adapts a flow of SubscriptionConfirmKind values to a plain callback, passing each emitted value
 * on unchanged.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import kotlinx.coroutines.flow.FlowCollector

/** Запускает показ диалога подтверждения на каждое событие. */
private class ConfirmationCollector(
    private val onOpenConfirmation: (SubscriptionConfirmKind) -> Unit,
) : FlowCollector<SubscriptionConfirmKind> {
    /**
     * The callback does not suspend, so it runs synchronously inside emit and finishes before emit
     * returns.
     */
    override suspend fun emit(value: SubscriptionConfirmKind) {
        onOpenConfirmation(value)
    }
}
