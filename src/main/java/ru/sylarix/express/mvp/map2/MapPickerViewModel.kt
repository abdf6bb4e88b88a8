/*
 * Keeps the map picker's state in a MutableStateFlow and exposes it read-only as state. Every
 * change replaces the whole immutable MapPickerState through update. initialize seeds the state
 * once: a restored state wins, otherwise the initial point becomes both the selection and the
 * camera target. The Factory builds the ViewModel with the map type from MapSettings.
 */
package ru.sylarix.express.mvp.map2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.GoogleMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.sylarix.express.IkeyExpressConstants
import ru.sylarix.express.preferences.MapSettings

/**
 * Holds the map picker state.
 */
internal class MapPickerViewModel(initialMapType: Int) : ViewModel() {

    /**
     * The map type is validated at construction, so a stored setting other than normal or hybrid
     * starts as normal.
     */
    private val mutableState = MutableStateFlow(
        MapPickerState(mapType = validMapType(initialMapType)),
    )
    val state: StateFlow<MapPickerState> = mutableState.asStateFlow()
    /**
     * This flag is not part of the state. A second initialize call, for example after a
     * configuration change that the ViewModel survives, leaves the current selection alone.
     */
    private var initialized = false

    internal fun initialize(initialPoint: MapPoint?, restored: MapPickerState?) {
        if (initialized) return
        initialized = true
        // With restored null and initialPoint (55.0, 37.0), the selection and camera both go to
        // that point at the default zoom. A non-null restored state replaces everything, and
        // initialPoint is ignored.
        mutableState.update { current ->
            restored ?: current.copy(
                initialPoint = initialPoint,
                selection = initialPoint,
                camera = initialPoint?.let { MapCameraPosition(it, IkeyExpressConstants.DEFAULT_INITIAL_ZOOM) },
            )
        }
    }

    /** Selects [point] and centres the camera on it; `null` clears the selection and keeps the camera. */
    fun select(point: MapPoint?) {
        // update applies the lambda atomically and reruns it if the state changed concurrently, so
        // the lambda must stay free of side effects.
        mutableState.update {
            it.copy(
                selection = point,
                camera = point?.let { target ->
                    MapCameraPosition(target, IkeyExpressConstants.DEFAULT_INITIAL_ZOOM)
                } ?: it.camera,
            )
        }
    }

    /**
     * When initialPoint is null, reset clears the selection but leaves the camera where it was.
     */
    fun reset() = select(state.value.initialPoint)

    /** Changes only the baseline point; selection and camera stay as they are. */
    internal fun setInitialPoint(point: MapPoint?) = mutableState.update { it.copy(initialPoint = point) }

    /** Replaces the camera position. */
    internal fun moveCamera(position: MapCameraPosition) = mutableState.update { it.copy(camera = position) }

    /**
     * This fills in a camera only when none exists. A camera from restore, initialize or select is
     * kept.
     */
    internal fun initializeCamera(point: MapPoint) = mutableState.update { current ->
        current.takeIf { it.camera != null }
            ?: current.copy(camera = MapCameraPosition(point, IkeyExpressConstants.DEFAULT_INITIAL_ZOOM))
    }

    internal fun selectProvider(provider: MapProvider) = mutableState.update { it.copy(provider = provider) }

    /** Only normal and hybrid map types are supported; anything else falls back to normal. */
    internal fun setMapType(type: Int) = mutableState.update { it.copy(mapType = validMapType(type)) }

    /**
     * MAP_TYPE_SATELLITE, for example, maps to MAP_TYPE_NORMAL.
     */
    private fun validMapType(type: Int): Int = when (type) {
        GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID -> type
        else -> GoogleMap.MAP_TYPE_NORMAL
    }

    class Factory @Inject constructor(
        private val settings: MapSettings,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This factory builds only MapPickerViewModel. Any other class throws
            // IllegalArgumentException.
            require(modelClass == MapPickerViewModel::class.java)
            return MapPickerViewModel(settings.mapType) as T
        }
    }
}
