package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyDialog

/** Подтверждение удаления базы; пока идёт запрос ([busy]), подтвердить нельзя. */
@Composable
fun DatabaseDeleteConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    busy: Boolean = false,
) {
    IkeyDialog(
        title = stringResource(R.string.online_db_db_delete_confirm_title),
        message = stringResource(R.string.online_db_db_delete_confirm_message),
        positiveText = stringResource(R.string.online_db_db_delete_confirm_button),
        onPositive = onConfirm,
        onDismiss = onDismiss,
        negativeText = stringResource(R.string.online_db_cancel),
        positiveEnabled = !busy,
        isDangerous = true,
    )
}
