package ru.sylarix.express.utils.savekey

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.SheetSectionLabel
import ru.sylarix.express.ui.compose.SheetTile
import ru.sylarix.express.ui.compose.SheetTileDisabledContainer
import ru.sylarix.express.ui.compose.SheetTileDisabledText
import ru.sylarix.express.ui.compose.tightLineStyle

/**
 * The "save key" sheet: the key's type and id, then where it can go — the local database (or
 * opening one when none is connected), the bookmarks and, for a signed-in user, each online
 * database — with the duplicates already there. Each tile calls its action; the sheet owner
 * closes the sheet.
 */
@Composable
fun SaveKeyContent(
    options: SaveKeyOptions,
    onCancel: () -> Unit,
    onViewLocalDuplicates: () -> Unit,
    onViewBookmarkDuplicates: () -> Unit,
    onSaveToLocal: () -> Unit,
    onOpenLocalDatabase: () -> Unit,
    onSaveToBookmark: () -> Unit,
    onSaveToOnline: (Long) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Text(
            text = stringResource(R.string.save_key_title),
            color = colorResource(R.color.ikey_brown),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            style = tightLineStyle,
        )
        Text(
            text = "${options.typeName} · ${options.keyId}",
            modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
            color = colorResource(R.color.coldLightSlateGray),
            fontSize = 13.sp,
            style = tightLineStyle,
        )

        SheetSectionLabel(stringResource(R.string.save_key_section_local))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (options.localConnected) {
                SheetTile(
                    title = stringResource(R.string.save_key_to_local),
                    subtitle = null,
                    leading = ComposableSingletonsSaveKeyContent.lambda2,
                    onClick = onSaveToLocal,
                )
            } else {
                SheetTile(
                    title = stringResource(R.string.save_key_open_local),
                    subtitle = null,
                    leading = ComposableSingletonsSaveKeyContent.lambda3,
                    onClick = onOpenLocalDatabase,
                )
            }
            DuplicatesTile(options.localConnected, options.localDuplicates, onViewLocalDuplicates)
        }

        SheetSectionLabel(stringResource(R.string.save_key_section_bookmarks))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SheetTile(
                title = stringResource(R.string.save_key_to_bookmarks),
                subtitle = null,
                leading = ComposableSingletonsSaveKeyContent.lambda4,
                onClick = onSaveToBookmark,
            )
            DuplicatesTile(true, options.bookmarkDuplicates, onViewBookmarkDuplicates)
        }

        if (options.onlineSectionVisible && options.onlineDatabases.isNotEmpty()) {
            SheetSectionLabel(stringResource(R.string.save_key_section_online))
            options.onlineDatabases.chunked(2).forEach { row ->
                Row(
                    modifier = Modifier.padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    row.forEach { db ->
                        SheetTile(
                            title = db.name,
                            subtitle = null,
                            leading = ComposableSingletonsSaveKeyContent.lambda1,
                            onClick = { onSaveToOnline(db.databaseId) },
                        )
                    }
                    // An odd last database keeps half the row, as the tiles above do.
                    if (row.size == 1) SheetTile(
                        title = "",
                        subtitle = null,
                        leading = {},
                        onClick = {},
                        containerColor = Color.Transparent,
                        enabled = false,
                    )
                }
            }
        }

        TextButton(onClick = onCancel, modifier = Modifier.padding(top = 8.dp)) {
            Text(stringResource(R.string.cs_cancel), color = colorResource(R.color.ikey_brown))
        }
    }
}

/**
 * The duplicates already saved there; with none (or no database) the tile is disabled.
 */
@Composable
private fun androidx.compose.foundation.layout.RowScope.DuplicatesTile(available: Boolean, count: Int, onClick: () -> Unit) {
    val enabled = available && count > 0
    SheetTile(
        title = stringResource(R.string.save_key_duplicates),
        subtitle = pluralStringResource(R.plurals.save_key_duplicates_count, count, count),
        leading = {},
        onClick = onClick,
        containerColor = if (enabled) Color.White else SheetTileDisabledContainer,
        titleColor = if (enabled) Color(0xFF4E443F) else SheetTileDisabledText,
        enabled = enabled,
    )
}
