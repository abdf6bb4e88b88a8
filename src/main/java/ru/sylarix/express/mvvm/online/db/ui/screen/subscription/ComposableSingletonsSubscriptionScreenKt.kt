/*
 * Holds fixed composable lambdas for the subscription screen: one draws a section header inside a
 * lazy list, and four render SubscriptionContent with preview overviews in different states. Each
 * SubscriptionContent call passes hasActive = false and isCancelInProgress = false, with all six
 * callbacks as empty lambdas kept by remember so they keep their identity across recomposition.
 * Only the overview built by previewOverview changes between these four.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle

@Suppress("ktlint")
internal object ComposableSingletonsSubscriptionScreenKt {

    /**
     * Takes a LazyItemScope so it can serve as a lazy list item, but ignores it; the header text
     * is the resource string uppercased at composition time, drawn in AccentColor, bold, at 12 sp
     * with 1.1 sp letter spacing.
     */
    @JvmField
    val lambda1: @Composable (LazyItemScope) -> Unit = @Composable { _ ->
        Text(
            text = stringResource(R.string.online_db_sub_section_available).uppercase(),
            modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp),
            color = AccentColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.1.sp,
            style = tightLineStyle,
        )
    }

    @JvmField
    val lambda2: @Composable () -> Unit = @Composable {
        // No active subscription, but a trial that can still be cancelled.
        val overview = previewOverview(hasActive = false, canCancelTrial = true)
        SubscriptionContent(
            state = overview,
            hasActive = false,
            isCancelInProgress = false,
            onBuy = remember { {} },
            onCancel = remember { {} },
            onRefresh = remember { {} },
            onCancelUpgrade = remember { {} },
            onCancelSchedule = remember { {} },
            onOpenUrl = remember { {} },
        )
    }

    @JvmField
    val lambda3: @Composable () -> Unit = @Composable {
        // The overview is built with an active subscription while the hasActive argument below
        // stays false, so the two flags differ in this case.
        val overview = previewOverview(hasActive = true)
        SubscriptionContent(
            state = overview,
            hasActive = false,
            isCancelInProgress = false,
            onBuy = remember { {} },
            onCancel = remember { {} },
            onRefresh = remember { {} },
            onCancelUpgrade = remember { {} },
            onCancelSchedule = remember { {} },
            onOpenUrl = remember { {} },
        )
    }

    @JvmField
    val lambda4: @Composable () -> Unit = @Composable {
        // Shows a scheduled upgrade with no active subscription.
        val overview = previewOverview(hasActive = false, hasScheduledUpgrade = true)
        SubscriptionContent(
            state = overview,
            hasActive = false,
            isCancelInProgress = false,
            onBuy = remember { {} },
            onCancel = remember { {} },
            onRefresh = remember { {} },
            onCancelUpgrade = remember { {} },
            onCancelSchedule = remember { {} },
            onOpenUrl = remember { {} },
        )
    }

    @JvmField
    val lambda5: @Composable () -> Unit = @Composable {
        // Only hasActive = false is given; every other option takes previewOverview's defaults.
        val overview = previewOverview(hasActive = false)
        SubscriptionContent(
            state = overview,
            hasActive = false,
            isCancelInProgress = false,
            onBuy = remember { {} },
            onCancel = remember { {} },
            onRefresh = remember { {} },
            onCancelUpgrade = remember { {} },
            onCancelSchedule = remember { {} },
            onOpenUrl = remember { {} },
        )
    }

}
