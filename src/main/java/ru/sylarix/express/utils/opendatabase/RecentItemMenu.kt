/*
 * Supplies the dropdown content for one recent-database entry. The content is a single remove item
 * that hides the menu through the shared expanded state and then passes the entry's path to
 * onRemoveRecent.
 */
package ru.sylarix.express.utils.opendatabase

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import ru.sylarix.express.R
import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry

internal class RecentItemMenu(
    private val menuExpanded: MutableState<Boolean>,
    private val onRemoveRecent: (String) -> Unit,
    private val entry: IB2LocalDatabaseHistoryEntry,
) : @Composable ColumnScope.() -> Unit {
    /**
     * Implementing the composable ColumnScope function type lets an instance stand in for a menu
     * content lambda.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.ib2_history_remove)) },
            onClick = {
                // Close the menu before removing the entry from history
                menuExpanded.value = false
                onRemoveRecent(entry.path)
            },
        )
    }
}
