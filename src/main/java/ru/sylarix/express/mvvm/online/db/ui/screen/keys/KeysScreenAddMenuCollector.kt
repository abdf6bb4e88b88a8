/*
 * Opens the add menu on each emission of the collected flow by setting the shared state to true.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class KeysScreenAddMenuCollector(
    private val addMenuOpen: MutableState<Boolean>,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        addMenuOpen.value = true
    }
}
