/*
 * Pairs a map point with a zoom, rejecting NaN or infinite zoom.
 */
package ru.sylarix.express.mvp.map2

import kotlin.math.absoluteValue

internal data class MapCameraPosition(
    val point: MapPoint,
    val zoom: Float
) {
    init {
        require(zoom.absoluteValue <= Float.MAX_VALUE)
    }
}
