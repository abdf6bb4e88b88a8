package ru.sylarix.express.gps.util

/**
 * A point on the map, in degrees.
 */
data class Coordinates(
    val latitude: Double,
    val longitude: Double,
)
