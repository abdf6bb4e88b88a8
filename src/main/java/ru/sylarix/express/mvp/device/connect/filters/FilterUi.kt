package ru.sylarix.express.mvp.device.connect.filters

import androidx.compose.ui.graphics.painter.Painter
import ru.sylarix.express.ikeysql.internal.FilterModel

/**
 * One row of the filter list. id keys the row in the list and in reordering, so it must be unique;
 * uidText is null for a filter that matches any device of the name.
 */
data class FilterUi(
    val id: Long,
    val model: FilterModel,
    val nameText: String,
    val uidText: String?,
    val isActive: Boolean,
    val isBuiltIn: Boolean
)

/**
 * What a row does: a tap on the row, the delete button (not shown for built-in filters) and the
 * active checkbox.
 */
class FilterRowActions(
    val onRowClick: () -> Unit,
    val onDelete: (FilterUi) -> Unit,
    val onToggleActive: (FilterUi) -> Unit
)

/**
 * Painters shared by every row.
 */
class FilterRowIcons(
    val close: Painter
)
