/*
 * Passes each Boolean emitted by the collected flow straight to the onAddressDeleted callback.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import kotlinx.coroutines.flow.FlowCollector

internal class KeysScreenDeleteCollector(
    private val onAddressDeleted: (Boolean) -> Unit,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        onAddressDeleted(value)
    }
}
