/*
 * Turns one correction log entry into a LogStatusUi row. The kind of its fix message sets the text
 * colour, the background colour and the alert flag, while the entry id and message text are copied
 * as they are.
 */
package ru.sylarix.express.mvp.database.external.tools.correction

import androidx.compose.ui.graphics.Color

import ru.sylarix.express.ui.compose.LogStatusUi
import ru.sylarix.express.view.icon.Icons

private val MainColor = Color(Icons.COLOR_MAIN)
private val AccentColor = Color(Icons.COLOR_ACCENT)
private val WhiteColor = Color(Icons.COLOR_WHITE)
private val AlertRedColor = Color(Icons.COLOR_ALERT_RED)

fun correctionUiFromItem(item: DatabaseCorrectionLogItem): LogStatusUi {
    val status = item.fixMessage
    val (textColor, bgColor, alert) = when (status) {
        is DatabaseCorrectionRepository.FixResult.Started -> Triple(MainColor, AccentColor, false)
        is DatabaseCorrectionRepository.FixResult.Finished -> {
            // A Finished result shows as an alert only when it has an error: white on alert red.
            // Without an error it looks the same as Started.
            if (status.error != null) Triple(WhiteColor, AlertRedColor, true)
            else Triple(MainColor, AccentColor, false)
        }
        is DatabaseCorrectionRepository.FixResult.OperationStarted -> Triple(WhiteColor, MainColor, false)
        is DatabaseCorrectionRepository.FixResult.OperationUpdate -> Triple(MainColor, WhiteColor, false)
        is DatabaseCorrectionRepository.FixResult.OperationFinished -> Triple(MainColor, WhiteColor, false)
    }

    return LogStatusUi(item.id, status.message, textColor, bgColor, alert)
}
