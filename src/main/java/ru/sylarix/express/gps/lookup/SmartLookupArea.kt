package ru.sylarix.express.gps.lookup

import kotlin.math.cos

/**
 * The box of latitudes and longitudes around a point that holds every point within [radius]
 * meters of it; a query narrows its candidates with it before measuring distances.
 */
data class SmartLookupArea(
    val latitude: Double,
    val longitude: Double,
    val radius: Int,
) {
    private val dLatitude: Double = radius / METERS_PER_DEGREE

    private val dLongitude: Double =
        radius / (METERS_PER_DEGREE * cos(Math.toRadians(latitude)).coerceAtLeast(MIN_COS))

    val minLatitude: Double get() = latitude - dLatitude
    val maxLatitude: Double get() = latitude + dLatitude
    val minLongitude: Double get() = longitude - dLongitude
    val maxLongitude: Double get() = longitude + dLongitude

    private companion object {
        const val METERS_PER_DEGREE = 111_320.0
        const val MIN_COS = 0.01
    }
}
