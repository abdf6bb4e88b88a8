/*
 * Copies the host's hidden flag into the coordinates controller, if one is present.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import ru.sylarix.express.mvvm.online.db.ui.component.AddressCoordinatesController

/**
 * Передаёт текущее значение [hostHidden] в [AddressCoordinatesController.setHidden].
 */
internal class OnlineDbNavHostHiddenSync(
    private val coordinates: AddressCoordinatesController?,
    private val hostHidden: State<Boolean>,
) {
    suspend fun invoke(scope: CoroutineScope) {
        // The state is read once per call, so later changes need another call.
        coordinates?.setHidden(hostHidden.value)
    }
}
