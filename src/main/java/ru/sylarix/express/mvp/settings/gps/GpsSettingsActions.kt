/*
 * Bundles the callbacks for GPS settings: three toggles, one handler for edited numeric fields
 * keyed by GpsSettingsField, plus save and reset.
 */
package ru.sylarix.express.mvp.settings.gps

data class GpsSettingsActions(
    val gpsEnabled: (Boolean) -> Unit,
    val adaptiveAccuracy: (Boolean) -> Unit,
    val keepGpsOn: (Boolean) -> Unit,
    val numberChanged: (GpsSettingsField, String) -> Unit,
    val save: () -> Unit,
    val reset: () -> Unit
)
