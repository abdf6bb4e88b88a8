/*
 * Holds one latitude/longitude pair, with accuracy in meters when it is known.
 */
package ru.sylarix.express.database.location

data class DatabaseLocationFix(
    val latitude: Double,
    val longitude: Double,
    val accuracyMeters: Float?
)
