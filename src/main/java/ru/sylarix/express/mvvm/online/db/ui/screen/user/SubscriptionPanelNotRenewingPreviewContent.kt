package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDateTime

/**
 * Same as SubscriptionPanelRenewingPreviewContent except the last flag is false; the two previews
 * differ only there.
 */
internal val SubscriptionPanelNotRenewingPreviewContent: @Composable () -> Unit = {
    SubscriptionPanel(
        user = previewUser("Бизнес 3", 250, LocalDateTime.of(2026, 9, 6, 0, 0), false),
        onClick = {},
        modifier = Modifier.padding(4.dp),
        )
}
