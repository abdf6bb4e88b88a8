package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import ru.sylarix.express.mvvm.online.db.ui.component.KeyFormController
import ru.sylarix.express.mvvm.online.db.ui.component.MapFormController

/**
 * Zero-argument callback that passes its captured view model, both controllers and both states to
 * addressEditSave and returns that result.
 */
internal class AddressEditSaveClick(
    val viewModel: AddressEditViewModel,
    val mapController: MapFormController,
    val keyController: KeyFormController,
    val state: State<*>,
    val mutableState: MutableState<*>,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return addressEditSave(viewModel, mapController, keyController, state, mutableState)
    }
}
