/*
 * Passes each key model emitted by a flow to the form controller's applyKey, making one call per
 * emission in the order they arrive.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvvm.online.db.ui.component.KeyFormController

internal class KeyEditKeyCollector(
    private val controller: KeyFormController
) : FlowCollector<KeysModel> {
    override suspend fun emit(model: KeysModel) {
        controller.applyKey(model)
    }
}
