package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDateTime

/**
 * Same as SubscriptionPanelTransitionPreviewContent, except that the next tier is "Бесплатный"
 * with 0 instead of "Старт" with 30.
 */
internal val SubscriptionPanelToFreePreviewContent: @Composable () -> Unit = {
    val now = LocalDateTime.of(2026, 9, 15, 0, 0)
    SubscriptionPanel(
        user = previewTransitionUser("Бизнес 3", 60, now, "Бесплатный", 0),
        onClick = {},
        modifier = Modifier.padding(4.dp),
    )
}
