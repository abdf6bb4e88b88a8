/*
 * Holds three composable lambdas, each created once as a field of this object, that draw fixed
 * charges-screen states with do-nothing callbacks for previewing. The first draws a single styled
 * text label. The second passes ChargesContent five hand-made entries while loading. The third
 * passes it an empty list with a thirty-day window filter, also while loading. Nothing here keeps
 * state, so the lambdas can be run in any order.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.WriteOffResult
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.WriteOffSource
import ru.sylarix.express.ui.compose.tightLineStyle

@Suppress("LintModuleEnumUsage", "FunctionName", "ktlint:standard:function-naming")
object ComposableSingletonsChargesScreenKt {
    /**
     * Draws the text in MainColor with tightLineStyle and reads its wording from the hide-zero
     * filter string resource, so it follows the app locale.
     */
    internal val lambda_1: @Composable (() -> Unit) =
        @Composable {
            Text(
                text = stringResource(id = R.string.online_db_charges_filter_hide_zero),
                color = MainColor,
                style = tightLineStyle
            )
        }

    internal val lambda_2: @Composable (() -> Unit) =
        @Composable {
            // Ids run from 4 down to 0, newest first, and each newer balance is the older one
            // minus the newer row's writtenOff: 98_320 − 60 = 98_260, then 98_260 − 200 = 98_060.
            // Together the rows cover purchase, scheduler and grant sources, zero write-offs, a
            // null tariff and an insufficient-tokens result.
            val entries =
                listOf(
                    previewEntry(
                        id = 4,
                        productName = "Бизнес 7",
                        tariffName = "Бизнес 3",
                        source = WriteOffSource.PURCHASE,
                        writtenOff = 200L,
                        balanceAfter = 98_060L,
                        projectionMarker = true,
                        pendingApproval = true,
                    ),
                    previewEntry(
                        id = 3,
                        productName = "Бизнес 3",
                        tariffName = null,
                        source = WriteOffSource.SCHEDULER,
                        writtenOff = 60L,
                        balanceAfter = 98_260L,
                    ),
                    previewEntry(
                        id = 2,
                        productName = "Старт",
                        tariffName = "Бизнес 3",
                        source = WriteOffSource.PURCHASE,
                        writtenOff = 0L,
                        balanceAfter = 98_320L,
                        projectionMarker = false,
                        pendingApproval = true,
                    ),
                    previewEntry(
                        id = 1,
                        productName = "Бесплатный",
                        tariffName = null,
                        source = WriteOffSource.SCHEDULER,
                        writtenOff = 0L,
                        balanceAfter = 12L,
                        result = WriteOffResult.INSUFFICIENT_TOKENS,
                    ),
                    previewEntry(
                        id = 0,
                        productName = "Корпоративный",
                        tariffName = null,
                        source = WriteOffSource.GRANT,
                        writtenOff = 0L,
                        balanceAfter = 12L,
                    ),
                )
            // Because loading is true, the list is drawn together with the loading state. hasMore
            // is false and every callback is empty, so the preview ignores taps, refresh and
            // load-more.
            ChargesContent(
                entries = entries,
                loading = true,
                hasMore = false,
                filter = ChargesFilter(),
                onOpenFilter = {},
                onLoadMore = {},
                onOpenRecharge = {},
                onSwipeRefresh = {},
            )
        }

    internal val lambda_3: @Composable (() -> Unit) =
        @Composable {
            // Pairs an empty entry list with a LastDays(30) window filter while loading, so the
            // preview shows the screen with no rows under a non-default filter.
            ChargesContent(
                entries = emptyList(),
                loading = true,
                hasMore = false,
                filter = ChargesFilter(ChargesWindow.LastDays(30), true),
                onOpenFilter = {},
                onLoadMore = {},
                onOpenRecharge = {},
                onSwipeRefresh = {},
            )
        }
}
