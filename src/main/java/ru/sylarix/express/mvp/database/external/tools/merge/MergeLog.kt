/*
 * Styles one merge log entry as a status card by picking a card colour, a text colour and an alert
 * flag for its MergeResult variant, then packing them with the entry's id and message into a
 * LogStatusUi.
 */
package ru.sylarix.express.mvp.database.external.tools.merge

import androidx.compose.ui.graphics.Color
import ru.sylarix.express.mvp.database.repository.database.merge.MergeResult
import ru.sylarix.express.ui.compose.LogStatusUi
import ru.sylarix.express.view.icon.Icons

private val MainColor = Color(Icons.COLOR_MAIN)
private val AccentColor = Color(Icons.COLOR_ACCENT)
private val WhiteColor = Color(Icons.COLOR_WHITE)
private val AlertRedColor = Color(Icons.COLOR_ALERT_RED)

fun mergeUiFromItem(item: DatabaseMergeLogItem): LogStatusUi {
  // The when is used as a value with no else branch, so each MergeResult subtype needs its own
  // branch here.
  val (mergeBackgroundColor, mergeTextColor, mergeBold) = when (item.mergeLogMessage) {
    is MergeResult.Started -> {
      Triple(MainColor, AccentColor, false)
    }
    is MergeResult.Finished -> {
      // A finished merge with an error gets a white card, red text and the alert icon; a clean
      // finish looks like Started.
      if (item.mergeLogMessage.mergeError != null) {
        Triple(WhiteColor, AlertRedColor, true)
      } else {
        Triple(MainColor, AccentColor, false)
      }
    }
    is MergeResult.OperationStarted -> {
      Triple(WhiteColor, MainColor, false)
    }
    is MergeResult.OperationFinished -> {
      Triple(MainColor, WhiteColor, false)
    }
    is MergeResult.OperationUpdate -> {
      Triple(MainColor, WhiteColor, false)
    }
    is MergeResult.ProgressUpdate -> {
      Triple(MainColor, WhiteColor, false)
    }
  }
  // The third Triple element, named mergeBold, fills showAlertIcon, so it is true only for a
  // Finished entry with an error.
  return LogStatusUi(
      id = item.id,
      message = item.mergeLogMessage.message,
      cardColor = mergeBackgroundColor,
      textColor = mergeTextColor,
      showAlertIcon = mergeBold
  )
}
