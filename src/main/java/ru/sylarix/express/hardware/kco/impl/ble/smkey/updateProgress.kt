package ru.sylarix.express.hardware.kco.impl.ble.smkey

/**
 * Sets the current and overall progress and refreshes the UI.
 */
private suspend fun SMKeyEventReceiveJobProvider.UI.updateProgress(
    progressValue: Int,
    overallValue: Int,
) {
    overallProgress = overallValue
    progress = progressValue
    // Both values are set first so one update shows them together.
    update()
}
