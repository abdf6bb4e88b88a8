package ru.sylarix.express.hardware.kco.impl.ble.smkey

import ru.sylarix.express.hardware.kco.impl.ble.shared.imf.impl.IMFBlankHandlerImpl

private suspend fun SMKeyEventReceiveJobProvider.collectImfUiState(
    imfHandler: IMFBlankHandlerImpl,
    ui: SMKeyEventReceiveJobProvider.UI,
) {
    imfHandler.uiState.collect {
        // Null states are skipped, so the UI keeps showing the last non-null state.
        val imfui = it ?: return@collect

        // Title and message are joined by a newline into one step text.
        ui.step = imfui.title + "\n" + imfui.message

        if (imfui.progressIndefinite) {
            ui.progress = null
            ui.overallProgress = null //used to flag indefinite state
        } else {
            ui.progress = imfui.progress
            ui.overallProgress = imfui.maxProgress

        }

        ui.update()
    }
}
