/*
 * Handles bar action events from a flow. SHARE passes the edited key to the view model's share
 * method, along with the current activity taken from the bridge. ACTIONS opens the actions menu by
 * setting the shared mutable flag.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.KeyFormController

/** SHARE reads the edited key straight from the controller. */
internal class KeyEditBarActionCollector(
    private val controller: KeyFormController,
    private val viewModel: KeyEditViewModel,
    private val appBridge: AppBridge,
    private val actionsMenuOpen: MutableState<Boolean>
) : FlowCollector<KeyEditBarAction> {
    override suspend fun emit(action: KeyEditBarAction) {
        when (action) {
            // If the controller has no edited key to return, the event is dropped and share is not
            // called.
            KeyEditBarAction.SHARE -> controller.readEditedKey()?.let {
                viewModel.share(it, appBridge.activity())
            }
            KeyEditBarAction.ACTIONS -> actionsMenuOpen.value = true
        }
    }
}
