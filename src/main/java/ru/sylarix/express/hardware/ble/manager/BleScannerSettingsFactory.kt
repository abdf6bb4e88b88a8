package ru.sylarix.express.hardware.ble.manager

import android.bluetooth.le.ScanSettings

/**
 * Factory that builds bluetooth Low Energy scan settings
 */
class BleScannerSettingsFactory {

    /**
     * Builds scan settings
     *
     * @param uiMode    [Boolean] ui mode, if true, will build settings that prefer view scanning
     * (balanced scanning).
     *                  If false, settings will be built to maximize battery conservation (low power scanning).
     *
     * @return [ScanSettings] resulting settings.
     */
    fun buildSetting(uiMode: Boolean): ScanSettings = if (uiMode) ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
        .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
        .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
        .setReportDelay(0).build()
    else ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
        .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
        .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
        .setReportDelay(0).build()

}
