package ru.sylarix.express.mvvm.online.db.ui.screen.streets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * ## StreetHeaderItem
 *
 * Фабрика content для заголовков.
 *
 * @property group Группа секции.
 */
internal class StreetHeaderItem(
    private val group: StreetGroup
) {
    /** Отображает заголовок группы. */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index is ignored, because this item only ever renders the one header of its group.
        StreetHeader(group.header)
    }
}
