/*
 * Names the numeric GPS settings; storesLong is true only for GPS_INTERVAL and PROCESS_INTERVAL
 * and false for the rest.
 */
package ru.sylarix.express.mvp.settings.gps

enum class GpsSettingsField(val storesLong: Boolean = false) {
    GPS_INTERVAL(true),
    GPS_DISTANCE,
    MINIMUM_ACCURACY,
    PROCESS_INTERVAL(true),
    ENHANCE_INTERVAL,
    ITERATION_LIFETIME
}
