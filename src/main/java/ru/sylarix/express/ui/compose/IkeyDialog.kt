package ru.sylarix.express.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import ru.sylarix.express.R
import ru.sylarix.express.view.icon.Icons

/**
 * The app's alert dialog: a title, a message, optional extra content under it and up to two
 * buttons. A button is shown when its text is given. Dismissing (back, a tap outside when
 * [cancelable]) calls [onDismiss], or [onNegative] when no [onDismiss] is given; the negative
 * button calls [onNegative], or [onDismiss]. [isDangerous] paints the positive button red.
 * [confirmText], [onConfirm], [cancelText] and [confirmEnabled] name the same buttons.
 */
@Composable
fun IkeyDialog(
    message: String,
    positiveText: String? = null,
    onPositive: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    negativeText: String? = null,
    onNegative: (() -> Unit)? = null,
    title: String? = null,
    positiveEnabled: Boolean = true,
    isDangerous: Boolean = false,
    cancelable: Boolean = true,
    confirmText: String? = null,
    onConfirm: (() -> Unit)? = null,
    cancelText: String? = null,
    confirmEnabled: Boolean = true,
    content: (@Composable () -> Unit)? = null,
) {
    // The confirm/cancel names are the other form the screens call: the positive and negative
    // buttons under them.
    val positiveText = positiveText ?: confirmText
    val onPositive = onPositive ?: onConfirm
    val negativeText = negativeText ?: cancelText
    val positiveEnabled = positiveEnabled && confirmEnabled
    val dismiss: () -> Unit = onDismiss ?: onNegative ?: {}
    val positiveColor = if (isDangerous) Color(Icons.COLOR_ERROR) else colorResource(R.color.ikey_orange)
    AlertDialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(dismissOnBackPress = cancelable, dismissOnClickOutside = cancelable),
        title = title?.let { { Text(it) } },
        text = {
            Column {
                Text(message, style = tightLineStyle)
                if (content != null) {
                    Spacer(Modifier.height(12.dp))
                    content()
                }
            }
        },
        confirmButton = {
            if (positiveText != null) {
                TextButton(onClick = { onPositive?.invoke() }, enabled = positiveEnabled) {
                    Text(positiveText, color = if (positiveEnabled) positiveColor else Color(Icons.COLOR_GREY))
                }
            }
        },
        dismissButton = {
            if (negativeText != null) {
                TextButton(onClick = onNegative ?: dismiss) {
                    Text(negativeText, color = colorResource(R.color.ikey_brown))
                }
            }
        },
        containerColor = Color.White,
    )
}
