package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDateTime

/**
 * The fixed now keeps this preview the same on every run; the next tier is "Старт" with 30.
 */
internal val SubscriptionPanelTransitionPreviewContent: @Composable () -> Unit = {
    val now = LocalDateTime.of(2026, 9, 15, 0, 0)
    SubscriptionPanel(
        user = previewTransitionUser("Бизнес 3", 60, now, "Старт", 30),
        onClick = {},
        modifier = Modifier.padding(4.dp),
    )
}
