/*
 * Draws one row of the recent-databases list. The entry at a given index becomes a clickable row
 * titled by its file name, with its folder as subtitle and a long-press menu for removing it. The
 * constructor holds the list, the connected path, a busy flag and two callbacks, and invoke is
 * called once per index from a lazy list scope. Busy disables the row and hides the menu, the
 * connected entry ignores taps, and a failed last open adds an error line below the row.
 */
package ru.sylarix.express.utils.opendatabase

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mikepenz.community_material_typeface_library.CommunityMaterial

import java.io.File

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry

private class RecentDatabaseItemContent(
    private val items: List<IB2LocalDatabaseHistoryEntry>,
    private val connectedPath: String,
    private val busy: Boolean,
    private val onOpenRecent: (IB2LocalDatabaseHistoryEntry) -> Unit,
    private val onRemoveRecent: (IB2LocalDatabaseHistoryEntry) -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must fall within the bounds of items, or this throws.
        val item = items[index]
        // This is an exact string comparison, so a differently spelled path to the same file is
        // not treated as connected.
        val connected = item.path == connectedPath
        val fileName = File(item.path).name
        val displayTitle =
            if (connected) stringResource(R.string.ib2_open_current_recent, fileName) else fileName
        // Keyed by path, so a reused slot that now shows another entry starts with its menu
        // closed.
        var menuExpanded by remember(item.path) { mutableStateOf(false) }

        Box {
            // The subtitle falls back to an empty string when the path has no parent, as with a
            // bare "a.db".
            DatabaseSheetRow(
                title = displayTitle,
                subtitle = File(item.path).parent ?: "",
                icon = if (item.isEncrypted) CommunityMaterial.Icon.cmd_database_lock else CommunityMaterial.Icon.cmd_database,
                enabled = !busy,
                onClick = { if (!connected) onOpenRecent(item) },
                onLongClick = { menuExpanded = true },
                trailing = stringResource(R.string.ib2_open_remove_recent)
            )
            // A menu opened before busy turned true is hidden while busy. The flag itself stays
            // set, so the menu reappears once busy clears.
            val isMenuExpanded = menuExpanded && !busy
            DropdownMenu(
                expanded = isMenuExpanded,
                onDismissRequest = { menuExpanded = false },
                containerColor = Color.White,
                content = {
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = stringResource(R.string.ib2_open_remove_recent),
                                color = Color.Black
                            )
                        },
                        onClick = {
                            menuExpanded = false
                            onRemoveRecent(item)
                        }
                    )
                }
            )
        }
        if (!item.lastOpenSuccessful) {
            Text(
                text = stringResource(R.string.ib2_open_last_failed),
                modifier = Modifier.padding(start = 36.dp, bottom = 8.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall.merge(tightLineStyle)
            )
        }
        // Drawn after every entry, including the last one.
        HorizontalDivider(
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
        )

    }
}
