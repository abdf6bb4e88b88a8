package ru.sylarix.express.mvp.map2

import com.google.android.gms.maps.GoogleMap

/**
 * Immutable UI state of the map picker.
 */
internal data class MapPickerState(
    val initialPoint: MapPoint? = null,
    val selection: MapPoint? = null,
    val camera: MapCameraPosition? = null,
    val provider: MapProvider = MapProvider.GOOGLE,
    val mapType: Int = GoogleMap.MAP_TYPE_NORMAL,
)
