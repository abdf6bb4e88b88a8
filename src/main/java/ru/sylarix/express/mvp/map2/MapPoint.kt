package ru.sylarix.express.mvp.map2

/** A latitude/longitude map coordinate; both values are range-checked. */
data class MapPoint(
    val latitude: Double,
    val longitude: Double,
) {
    /**
     * Out-of-range values, NaN included, throw IllegalArgumentException.
     */
    init {
        require(latitude in -90.0..90.0)
        require(longitude in -180.0..180.0)
    }
}
