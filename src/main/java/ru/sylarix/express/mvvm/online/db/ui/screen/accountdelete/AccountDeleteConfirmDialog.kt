/*
 * Asks the user to confirm account deletion in a dialog whose confirm button stays disabled during
 * a countdown. A remembered counter starts at seconds and drops by one each second in a coroutine.
 * Each change recomposes the dialog, so the button label shows the remaining count until it
 * reaches zero.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import kotlinx.coroutines.delay

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyDialog

@Composable
fun AccountDeleteConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    seconds: Int = 15
) {
    val remaining = remember { mutableIntStateOf(seconds) }
    // Keyed on Unit, the countdown runs once while the dialog stays in composition. A later change
    // to seconds neither restarts nor resets it.
    LaunchedEffect(Unit) {
        while (remaining.intValue > 0) {
            delay(1000)
            remaining.intValue -= 1
        }
    }
    // With seconds at 0 or below, the loop never runs and the button is active at once. With the
    // default 15, it unlocks after about 15 ticks.
    val confirmActive = remaining.intValue <= 0
    val confirmText = if (confirmActive) {
        stringResource(R.string.online_db_account_delete_confirm_button)
    } else {
        stringResource(R.string.online_db_account_delete_confirm_button_wait, remaining.intValue)
    }
    IkeyDialog(
        title = stringResource(R.string.online_db_account_delete_confirm_title),
        message = stringResource(R.string.online_db_account_delete_confirm_message),
        positiveText = confirmText,
        negativeText = stringResource(R.string.online_db_cancel),
        onPositive = onConfirm,
        onDismiss = onDismiss,
        positiveEnabled = confirmActive
    )
}
