package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvvm.online.db.ui.component.KeyFormController

/**
 * Key source → form: reload the key after an external write and apply it.
 */
internal class KeyEditSourceRefCollector(
    private val viewModel: KeyEditViewModel,
    private val controller: KeyFormController
) : FlowCollector<KeySourceRef> {
    override suspend fun emit(ref: KeySourceRef) {
        // A null result from reloadAfterExternalWrite leaves the form untouched; only a reloaded
        // key is applied.
        viewModel.reloadAfterExternalWrite(ref)?.let(controller::applyKey)
    }
}
