/*
 * Ties a composable's dispose step to an optional coordinates controller, so leaving composition
 * releases it.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.runtime.DisposableEffectResult
import ru.sylarix.express.mvvm.online.db.ui.component.AddressCoordinatesController

private class CoordinatesDisposable(
    private val coordinates: AddressCoordinatesController?,
) : DisposableEffectResult {
    override fun dispose() {
        // With a null controller, disposing does nothing.
        coordinates?.dispose()
    }
}
