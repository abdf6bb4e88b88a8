package ru.sylarix.express.mvvm.online.db.ui.screen.streets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

/**
 * ## StreetItemContent
 *
 * Фабрика content для строк улиц.
 *
 * @property items Линейный список ячеек.
 * @property chevron Иконка справа.
 * @property onOpenStreet Обработчик выбора street.
 */
internal class StreetItemContent(
    private val items: List<StreetUi>,
    private val chevron: Painter,
    private val onOpenStreet: (StreetUi) -> Unit
) {
    /** Отображает строку street. */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be valid for items, or the lookup throws.
        val street = items[index]
        // The click lambda captures this row's street, so the handler gets the tapped item.
        StreetRow(
            street = street,
            chev = chevron,
            onClick = { onOpenStreet(street) }
        )
    }
}
