/*
 * Shows a dialog that asks for a password. The typed text is kept in local state, and the confirm
 * button stays disabled until the text has a non-whitespace character. On confirm, the text is
 * handed to onConfirm.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyDialog

@Composable
fun PasswordPromptDialog(
    title: String,
    message: String,
    confirmText: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember keeps the text across recompositions, but it starts empty again each time the
    // dialog enters composition.
    var password by remember { mutableStateOf("") }
    // isNotBlank keeps "   " from enabling confirm, yet the text is passed untrimmed, so " ab"
    // reaches onConfirm as " ab".
    val canConfirm = password.isNotBlank()
    IkeyDialog(
        message = message,
        positiveText = confirmText,
        onPositive = { onConfirm(password) },
        onDismiss = onDismiss,
        title = title,
        negativeText = stringResource(R.string.online_db_cancel),
        positiveEnabled = canConfirm,
        content = {
            PasswordTextField(
                value = password,
                onValueChange = { password = it },
                label = stringResource(R.string.online_db_login_password_label),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp),
            )
        },
    )
}
