/*
 * Passes each AddressSaveResult that a flow emits to the onSaved callback, in emission order and
 * without filtering.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

import kotlinx.coroutines.flow.FlowCollector

internal class AddressEditScreenCollector(
    private val onSaved: (AddressSaveResult) -> Unit,
) : FlowCollector<AddressSaveResult> {
    override suspend fun emit(value: AddressSaveResult) {
        onSaved(value)
    }
}
