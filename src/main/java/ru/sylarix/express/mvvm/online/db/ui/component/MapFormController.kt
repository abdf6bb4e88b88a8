package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import ru.sylarix.express.mvp.map2.MapAdapterFragment
import ru.sylarix.express.mvp.map2.MapPickerState
import ru.sylarix.express.mvp.map2.MapPoint

/**
 * Controller of the editor map field; it forwards to the embedded [MapAdapterFragment].
 */
class MapFormController {

    /**
     * The embedded map fragment; attached while the host view exists. Held in Compose state, so
     * readers in composition observe its attachment.
     */
    internal var fragment: MapAdapterFragment? by mutableStateOf(null)

    /**
     * The map's current selection when the fragment is attached, else [fallback].
     */
    fun readCoordinates(fallback: MapPoint?): MapPoint? {
        // An attached fragment's selection wins even when it is null; the fallback applies only
        // while detached.
        val current = fragment ?: return fallback
        // The cast is not guarded; a state of another type throws to the caller.
        return (current.state.value as MapPickerState).selection
    }

    /**
     * Forwards hidden-state changes to the fragment via `setHostHidden`.
     */
    internal fun notifyHidden(hidden: Boolean) {
        // A call made while no fragment is attached is dropped.
        fragment?.setHostHidden(hidden)
    }
}
