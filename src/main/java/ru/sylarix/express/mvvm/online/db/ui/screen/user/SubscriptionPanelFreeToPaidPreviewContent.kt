/*
 * Supplies composable content rendering SubscriptionPanel for a user from previewFreeToPaidUser,
 * which no other panel preview uses; clicks do nothing.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val SubscriptionPanelFreeToPaidPreviewContent: @Composable () -> Unit = {
    SubscriptionPanel(
        user = previewFreeToPaidUser("Бизнес 3", 60),
        onClick = {},
        modifier = Modifier.padding(4.dp),
    )
}
