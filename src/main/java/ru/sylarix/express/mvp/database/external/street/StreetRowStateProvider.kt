/*
 * Supplies sample rows to a parameterized row preview: a plain street, a highlighted one, and one
 * whose name is long enough to check text truncation.
 */
package ru.sylarix.express.mvp.database.external.street

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import kotlin.sequences.Sequence
import kotlin.sequences.sequenceOf

internal class StreetRowStateProvider : PreviewParameterProvider<RowState> {
    /**
     * Each value yields one separate preview render, in this order.
     */
    override val values: Sequence<RowState> = sequenceOf(
        RowState(street = StreetUi(id = 1L, name = "Ангарская"), highlighted = false),
        RowState(street = StreetUi(id = 2L, name = "Бориса Ручьева"), highlighted = true),
        RowState(
            street = StreetUi(
                id = 3L,
                name = "Очень длинное название улицы для проверки ellipsis",
            ),
            highlighted = false,
        ),
    )
}
