/*
 * Converts map points and picker state to and from Bundles so they can travel as fragment
 * arguments, fragment results and saved instance state. Every point goes through pointBundle on
 * the way in and readPoint on the way out, and a null point becomes a null bundle. save and
 * restore use the same string keys. restore calls readPoint for each of its points, so a malformed
 * point bundle fails the whole restore.
 */
package ru.sylarix.express.mvp.map2

import android.os.Bundle

/**
 * Bundle keys and conversions for [MapPickerFragment] arguments, results and saved state.
 */
object MapPickerContract {
    const val RESULT_POINT = "map2.point"
    const val SAVED_STATE = "map2.state"

    /**
     * readPoint treats a point bundle with this flag set as no point. pointBundle here never
     * writes it.
     */
    private const val DELETED = "MPI_DELETED"
    private const val LATITUDE = "MPI_LAT"
    private const val LONGITUDE = "MPI_LON"

    /**
     * Creates the arguments consumed by [MapPickerFragment].
     */
    fun arguments(
        initialPoint: MapPoint? = null,
        mapHeight: Int = DEFAULT_MAP_HEIGHT,
        resultKey: String? = null,
        useDefaultOnMeasure: Boolean = false,
    ): Bundle = Bundle().apply {
        // A null initial point stores a null bundle, which readPoint later reads back as null.
        putBundle(ARG_INITIAL_POINT, pointBundle(initialPoint))
        putInt(ARG_MAP_HEIGHT, mapHeight)
        putString(ARG_RESULT_KEY, resultKey)
        putBoolean(ARG_DEFAULT_MEASURE, useDefaultOnMeasure)
    }

    /** `null` is a valid result: it means that no point is selected. */
    fun selectedPoint(result: Bundle): MapPoint? = readPoint(result.getBundle(RESULT_POINT))

    internal fun pointBundle(point: MapPoint?): Bundle? = point?.let {
        Bundle().apply {
            putDouble(LATITUDE, it.latitude)
            putDouble(LONGITUDE, it.longitude)
        }
    }

    internal fun readPoint(bundle: Bundle?): MapPoint? {
        if (bundle == null || bundle.getBoolean(DELETED)) return null
        // A present bundle must hold both coordinates, otherwise this throws
        // IllegalArgumentException instead of defaulting to 0.0. The MapPoint constructor then
        // range-checks both values.
        require(bundle.containsKey(LATITUDE) && bundle.containsKey(LONGITUDE))
        return MapPoint(bundle.getDouble(LATITUDE), bundle.getDouble(LONGITUDE))
    }

    internal fun save(state: MapPickerState): Bundle = Bundle().apply {
        putBundle("initial", pointBundle(state.initialPoint))
        putBundle("selection", pointBundle(state.selection))
        val camera = state.camera
        putBundle("camera", pointBundle(camera?.point))
        // Zoom is written only together with a camera point, and restore reads it only when that
        // point is present.
        if (camera != null) putFloat("zoom", camera.zoom)
        // The provider is stored by enum name and read back with valueOf. Renaming a MapProvider
        // constant makes older saved bundles throw IllegalArgumentException on restore.
        putString("provider", state.provider.name)
        putInt("type", state.mapType)
    }

    internal fun restore(bundle: Bundle): MapPickerState {
        val initial = readPoint(bundle.getBundle("initial"))
        val selection = readPoint(bundle.getBundle("selection"))
        val cameraPoint = readPoint(bundle.getBundle("camera"))
        // A camera saved at (55.75, 37.62) with zoom 12f comes back with the same point and zoom.
        // With no camera bundle the camera is null and any "zoom" value is ignored.
        val camera = cameraPoint?.let { MapCameraPosition(it, bundle.getFloat("zoom")) }
        return MapPickerState(
            initialPoint = initial,
            selection = selection,
            camera = camera,
            provider = MapProvider.valueOf(requireNotNull(bundle.getString("provider"))),
            mapType = bundle.getInt("type"),
        )
    }

    /** Fragment-argument key for the initial point. */
    const val ARG_INITIAL_POINT: String = "MPI_POINT_BUNDLE"

    /** Fragment-argument key for the map height. */
    const val ARG_MAP_HEIGHT: String = "MPI_MAP_HEIGHT"
    const val ARG_RESULT_KEY: String = "map2.resultKey"
    const val ARG_DEFAULT_MEASURE: String = "map2.defaultMeasure"
    const val DEFAULT_MAP_HEIGHT: Int = 300
}
