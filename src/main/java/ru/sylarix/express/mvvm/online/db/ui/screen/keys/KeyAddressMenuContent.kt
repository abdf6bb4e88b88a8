package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.sylarix.express.R

// Dropdown items of an address card; each one closes the menu before running its action.
internal fun KeyAddressMenuContent(
    icons: KeyIcons,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    menuOpen: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    MenuRow(
        R.string.dvak_context_edit_address,
        icons.edit,
    ) {
        // Closing first means the menu is already dismissed when the edit action runs.
        menuOpen.value = false
        onEdit()
    }
    MenuRow(
        R.string.dvak_context_delete_address,
        icons.delete,
    ) {
        // Closing first matters more here, because the delete may remove this card.
        menuOpen.value = false
        onDelete()
    }
}
