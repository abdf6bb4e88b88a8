package ru.sylarix.express.keysource.pick

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mikepenz.community_material_typeface_library.CommunityMaterial

import ru.sylarix.express.R
import ru.sylarix.express.keysource.abs.KeySourceKind
import ru.sylarix.express.ui.compose.OnlineDbGlyph
import ru.sylarix.express.ui.compose.SheetSectionLabel
import ru.sylarix.express.ui.compose.SheetTile
import ru.sylarix.express.ui.compose.SheetTileDisabledContainer
import ru.sylarix.express.ui.compose.SheetTileDisabledText
import ru.sylarix.express.ui.compose.SheetTileGlyph
import ru.sylarix.express.view.icon.Icons

/**
 * The sheet of key sources to pick from: a tile for each online database, the local database,
 * the bookmarks and the key read last, as [options] offers them. A source that is asked for but
 * not available is shown greyed and does nothing.
 */
@Composable
fun KeyPickContent(
    options: KeyPickOptions,
    onDismiss: () -> Unit,
    onPickOnlineDatabase: (KeyPickOnlineDb) -> Unit,
    onPickLocalDatabase: () -> Unit,
    onPickBookmarks: () -> Unit,
    onPickLastRead: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (!options.hasAnything) {
            PickerEmptyNote(stringResource(R.string.keypick_nothing_found))
        }
        if (KeySourceKind.ONLINE_DATABASE in options.kinds && options.onlineVisible) {
            SheetSectionLabel(stringResource(KeySourceKind.ONLINE_DATABASE.titleRes()))
            options.onlineDatabases.chunked(2).forEach { pair ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    pair.forEach { db ->
                        SheetTile(
                            title = db.name,
                            subtitle = null,
                            leading = { OnlineDbGlyph() },
                            onClick = { onPickOnlineDatabase(db) },
                        )
                    }
                    if (pair.size == 1) Spacer(Modifier.weight(1f))
                }
            }
        }
        val local = KeySourceKind.LOCAL_DATABASE in options.kinds
        val bookmarks = KeySourceKind.BOOKMARKS in options.kinds
        if (local || bookmarks) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (local) {
                    SourceTile(
                        KeySourceKind.LOCAL_DATABASE,
                        null,
                        options.localConnected,
                        { SheetTileGlyph(CommunityMaterial.Icon.cmd_database, if (options.localConnected) Icons.COLOR_MAIN else Icons.COLOR_GREY) },
                        onPickLocalDatabase,
                    )
                }
                if (bookmarks) {
                    SourceTile(
                        KeySourceKind.BOOKMARKS,
                        null,
                        true,
                        { SheetTileGlyph(CommunityMaterial.Icon.cmd_bookmark, Icons.COLOR_MAIN) },
                        onPickBookmarks,
                    )
                }
            }
        }
        if (KeySourceKind.LAST_READ in options.kinds) {
            val lastRead = options.lastRead
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SourceTile(
                    KeySourceKind.LAST_READ,
                    lastRead?.let { "${it.typeName}: ${it.keyText}" },
                    lastRead != null,
                    { SheetTileGlyph(CommunityMaterial.Icon.cmd_download, if (lastRead != null) Icons.COLOR_MAIN else Icons.COLOR_GREY) },
                    onPickLastRead,
                )
            }
        }
        TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
            Text(stringResource(R.string.cs_cancel))
        }
    }
}

@Composable
private fun androidx.compose.foundation.layout.RowScope.SourceTile(
    kind: KeySourceKind,
    subtitle: String?,
    enabled: Boolean,
    leading: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    if (enabled) {
        SheetTile(
            title = stringResource(kind.titleRes()),
            subtitle = subtitle,
            leading = leading,
            onClick = onClick,
        )
    } else {
        SheetTile(
            title = stringResource(kind.titleRes()),
            subtitle = subtitle,
            leading = leading,
            onClick = {},
            containerColor = SheetTileDisabledContainer,
            titleColor = SheetTileDisabledText,
            enabled = false,
        )
    }
}
