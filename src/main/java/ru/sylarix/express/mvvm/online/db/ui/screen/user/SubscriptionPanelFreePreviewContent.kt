/*
 * Supplies composable content rendering SubscriptionPanel through previewUser, passing 0 and null
 * where the other panel previews pass a LocalDateTime; clicks do nothing.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val SubscriptionPanelFreePreviewContent: @Composable () -> Unit = {
    SubscriptionPanel(
        user = previewUser("Бесплатный", 0, null, false),
        onClick = {},
        modifier = Modifier.padding(4.dp),
        )
}
