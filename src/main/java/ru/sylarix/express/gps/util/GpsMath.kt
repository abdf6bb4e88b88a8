package ru.sylarix.express.gps.util

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

object GpsMath {

    /**
     * Mean radius of the Earth, meters.
     */
    private const val EARTH_RADIUS_M = 6_371_008.8

    /**
     * Great-circle distance in meters between two points given in degrees (haversine formula).
     */
    @JvmStatic
    fun calculateDistance(
        startLatitude: Double,
        startLongitude: Double,
        endLatitude: Double,
        endLongitude: Double,
    ): Double {
        val dLat = Math.toRadians(endLatitude - startLatitude)
        val dLon = Math.toRadians(endLongitude - startLongitude)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(startLatitude)) * cos(Math.toRadians(endLatitude)) *
            sin(dLon / 2) * sin(dLon / 2)
        return 2 * EARTH_RADIUS_M * asin(min(1.0, sqrt(a)))
    }
}
