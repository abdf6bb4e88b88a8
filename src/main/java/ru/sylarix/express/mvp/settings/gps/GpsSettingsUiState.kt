/*
 * Holds the GPS settings values as one immutable snapshot, with numeric values kept as text rather
 * than parsed numbers.
 */
package ru.sylarix.express.mvp.settings.gps

/**
 * With default arguments every toggle is false and every text value is empty, so change one field
 * at a time with copy().
 */
data class GpsSettingsUiState(
    val gpsEnabled: Boolean = false,
    val gpsInterval: String = "",
    val gpsDistance: String = "",
    val networkEnabled: Boolean = false,
    val networkInterval: String = "",
    val networkDistance: String = "",
    val adaptiveAccuracy: Boolean = false,
    val minimumAccuracy: String = "",
    val restartOnBoot: Boolean = false,
    val keepGpsOn: Boolean = false,
    val processInterval: String = "",
    val enhanceInterval: String = "",
    val iterationLifetime: String = ""
)
