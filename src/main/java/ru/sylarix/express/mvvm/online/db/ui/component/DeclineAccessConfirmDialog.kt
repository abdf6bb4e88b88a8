/*
 * Shows a confirmation dialog for the named database whose positive button stays disabled while a
 * per-second countdown runs, and also for as long as confirmBlocked is true. The countdown value
 * is held in remembered state, and a coroutine started when the dialog enters composition lowers
 * it once per second until it reaches zero. Each decrement recomposes the dialog, which updates
 * the button label and its enabled flag together.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.delay
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyDialog

/** Диалог подтверждения: кнопка подтверждения активна только после обратного отсчёта (по умолчанию 5 секунд). */
@Composable
fun DeclineAccessConfirmDialog(
    databaseName: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    countdownSeconds: Int = 5,
    confirmBlocked: Boolean = false,
) {
    // This state is remembered without a key, so a later change to countdownSeconds does not
    // restart the count. A value of zero or below skips the loop, and the button is enabled at
    // once unless it is blocked.
    var remaining by remember { mutableIntStateOf(countdownSeconds) }
    // Keyed on Unit, so the effect starts once per entry into composition, and closing the dialog
    // cancels the pending delay.
    LaunchedEffect(Unit) {
        while (remaining > 0) {
            delay(1_000)
            remaining--
        }
    }
    // With the default of 5, the button turns on after about 5 seconds. If confirmBlocked is true
    // it stays off, even after the label has switched to the plain text.
    val confirmEnabled = remaining <= 0 && !confirmBlocked
    val confirmLabel = if (remaining <= 0) {
        stringResource(R.string.online_db_db_decline_confirm_button)
    } else {
        stringResource(R.string.online_db_db_decline_confirm_button_wait, remaining)
    }
    IkeyDialog(
        title = stringResource(R.string.online_db_db_decline_confirm_title),
        message = stringResource(R.string.online_db_db_decline_confirm_message, databaseName),
        positiveText = confirmLabel,
        onPositive = onConfirm,
        onDismiss = onDismiss,
        negativeText = stringResource(R.string.online_db_cancel),
        positiveEnabled = confirmEnabled,
    )
}
