/*
 * Renders one lazy-list row by index, passing that item to ChargeRow with a flag that alternates
 * between rows.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff

private class ChargeItemContent(
    private val items: List<SubWriteOff>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Odd indices pass true, so index 0 gives false and index 3 gives true.
        ChargeRow(items[index], index % 2 == 1)
    }
}
