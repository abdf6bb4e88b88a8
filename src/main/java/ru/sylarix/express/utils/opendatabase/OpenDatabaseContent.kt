/*
 * Draws the body of a bottom sheet for opening a database. It shows a header, then a progress bar
 * while busy, then a scrolling list whose items come in a fixed order: an error card, a card for
 * the connected database, the pick-file and create actions, the key selector, and the recent
 * entries. The only state it keeps is the list's scroll position. Every value comes from the
 * caller, and every user action goes back out through a callback, so the caller decides what
 * happens and supplies the new values on the next recomposition. One private row composable draws
 * the action, key and history rows, and the preview functions show the content on a mock sheet
 * with canned data.
 */
package ru.sylarix.express.utils.opendatabase

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.SheetTileGlyph
import ru.sylarix.express.ui.compose.rememberIconPainter
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry
import ru.sylarix.express.view.icon.Icons

/**
 * Stateless entry point for the sheet. upgradeRequired is read only inside the error item, so it
 * has no effect while error is null. While busy is true, every button, checkbox and row in the
 * sheet is disabled, including the header's dismiss button.
 */
@Composable
fun OpenDatabaseContent(
    ui: OpenDatabaseUiState,
    connectedPath: String?,
    error: String?,
    errorPath: String?,
    busy: Boolean,
    upgradeRequired: Boolean,
    onDismiss: () -> Unit,
    onPickFile: () -> Unit,
    onCreate: () -> Unit,
    onSelectKey: () -> Unit,
    onOpenRecent: (String) -> Unit,
    onRemoveRecent: (String) -> Unit,
    onDisconnect: () -> Unit,
    onShare: () -> Unit,
    onDismissError: () -> Unit,
    onUpgrade: () -> Unit,
    onUpgradeOverwriteChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the scroll position survives recomposition; it is shared by the LazyColumn and
    // the effect below.
    val listState = rememberLazyListState()
    // Scroll back to the top so a freshly shown error card is visible.
    LaunchedEffect(error, errorPath, upgradeRequired, busy) {
        // The effect restarts whenever any of its four keys changes, but it scrolls only once an
        // error is present and work has stopped. If an error arrives while busy is true, nothing
        // moves; when busy later turns false, the changed key relaunches the effect and it
        // scrolls. Item 0 is the error card, because that card is always emitted first when error
        // is non-null.
        if (error != null && !busy) {
            listState.scrollToItem(0)
        }
    }
    Column(modifier = modifier.fillMaxWidth()) {
        OpenDatabaseSheetHeader(
            title = stringResource(R.string.ib2_open_title),
            subtitle = stringResource(R.string.ib2_open_subtitle),
            busy = busy,
            onDismiss = onDismiss
        )
        // The bar sits between the header and the list and takes up height, so the list shifts
        // down while it is shown.
        if (busy) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth()
            )
        }
        // The list height is capped at 65 percent of the screen height, and longer content scrolls
        // inside it. For example, a screen height of 800 dp gives a cap of 520 dp.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = (LocalConfiguration.current.screenHeightDp * 0.65f).dp),
            state = listState,
            contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 12.dp)
        ) {
            // The fixed string keys keep each card's identity stable as items appear and disappear
            // above it. This lets the lazy list keep the scroll position and item state attached
            // to the right card.
            if (error != null) {
                item(key = "error", contentType = "error") {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.error.copy(alpha = 0.10f)
                        ),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.error.copy(alpha = 0.35f))
                    ) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            // With an upgrade pending, the message gets up to 4 lines instead of
                            // 2, because that message tends to be longer. Anything beyond the
                            // limit is cut with an ellipsis.
                            Text(
                                text = error,
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall.merge(tightLineStyle),
                                maxLines = if (upgradeRequired) 4 else 2,
                                overflow = TextOverflow.Ellipsis
                            )
                            // A null or blank errorPath hides this line. MiddleEllipsis keeps both
                            // the start of the path and the file name at its end visible.
                            if (!errorPath.isNullOrBlank()) {
                                Text(
                                    text = errorPath,
                                    modifier = Modifier.padding(top = 4.dp),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall.merge(tightLineStyle),
                                    maxLines = 2,
                                    overflow = TextOverflow.MiddleEllipsis
                                )
                            }
                            // The checkbox row appears only in upgrade mode; its value comes from
                            // ui and changes only through the callback.
                            if (upgradeRequired) {
                                Row(
                                    modifier = Modifier.padding(top = 4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Shows the caller's value, so it stays right while the card
                                    // is scrolled out of view and is unchecked again once the
                                    // caller clears the upgrade. Disabled while busy, so the
                                    // overwrite choice cannot change during a running upgrade.
                                    Checkbox(
                                        checked = ui.upgradeOverwrite,
                                        onCheckedChange = onUpgradeOverwriteChange,
                                        enabled = !busy
                                    )
                                    Text(
                                        text = stringResource(R.string.ib2_database_upgrade_overwrite),
                                        style = MaterialTheme.typography.bodySmall.merge(tightLineStyle)
                                    )
                                }
                            }
                            // Both buttons are right-aligned. Dismiss always calls onDismissError;
                            // only its label changes, depending on upgradeRequired.
                            Row(modifier = Modifier.align(Alignment.End)) {
                                TextButton(
                                    onClick = onDismissError,
                                    enabled = !busy,
                                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
                                ) {
                                    Text(
                                        text = stringResource(if (upgradeRequired) R.string.ib2_database_upgrade_cancel else R.string.common_cancel),
                                        color = MaterialTheme.colorScheme.error,
                                        style = MaterialTheme.typography.labelLarge.merge(tightLineStyle),
                                        maxLines = 1
                                    )
                                }
                                // onUpgrade takes no argument, so the caller has to take the
                                // overwrite choice from the value it received through
                                // onUpgradeOverwriteChange.
                                if (upgradeRequired) {
                                    TextButton(
                                        onClick = onUpgrade,
                                        enabled = !busy,
                                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
                                    ) {
                                        Text(
                                            text = stringResource(R.string.ib2_database_upgrade_start),
                                            style = MaterialTheme.typography.labelLarge.merge(tightLineStyle),
                                            maxLines = 1
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The card appears for any non-null path, an empty string included, and shows the path
            // with the middle elided.
            if (connectedPath != null) {
                item(key = "connected", contentType = "connected") {
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Icon(
                                painter = rememberIconPainter(CommunityMaterial.Icon.cmd_check_circle_outline),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = stringResource(R.string.cs_db_connected_title),
                                    style = MaterialTheme.typography.labelLarge.merge(tightLineStyle),
                                    maxLines = 1
                                )
                                Text(
                                    text = connectedPath,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall.merge(tightLineStyle),
                                    maxLines = 2,
                                    overflow = TextOverflow.MiddleEllipsis
                                )
                            }
                            // Share and disconnect are disabled while busy, like every other
                            // action in the sheet.
                            IconButton(onClick = onShare, enabled = !busy) {
                                Icon(
                                    painter = rememberIconPainter(CommunityMaterial.Icon.cmd_share_variant_outline),
                                    contentDescription = stringResource(R.string.cs_db_menu_share),
                                    modifier = Modifier.size(17.dp),
                                    tint = MaterialTheme.colorScheme.primary
                                )
                            }
                            TextButton(
                                onClick = onDisconnect,
                                enabled = !busy,
                                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                            ) {
                                Icon(
                                    painter = rememberIconPainter(CommunityMaterial.Icon.cmd_close),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = MaterialTheme.colorScheme.primary
                                )
                                Text(
                                    text = stringResource(R.string.common_disconnect),
                                    modifier = Modifier.padding(start = 4.dp),
                                    style = MaterialTheme.typography.labelLarge.merge(tightLineStyle),
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }
            }
            // This card is always present, so the sheet offers file picking and creation even when
            // a database is already connected.
            item(key = "actions", contentType = "actions") {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                ) {
                    DatabaseSheetRow(
                        title = stringResource(R.string.ib2_open_select_file),
                        subtitle = stringResource(R.string.ib2_open_select_file_subtitle),
                        iconRes = CommunityMaterial.Icon.cmd_folder_open_outline,
                        iconEnabled = !busy,
                        onClick = onPickFile
                    )
                    DatabaseSheetRow(
                        title = stringResource(R.string.ib2_open_create),
                        subtitle = stringResource(R.string.ib2_open_create_subtitle),
                        iconRes = CommunityMaterial.Icon.cmd_database_plus_outline,
                        iconEnabled = !busy,
                        onClick = onCreate
                    )
                }
            }
            // The key card is always shown. Its row is the only one given a chevron, which marks
            // it as opening a further selection.
            item(key = "key", contentType = "key") {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                ) {
                    DatabaseSheetRow(
                        title = stringResource(R.string.ib2_database_key),
                        subtitle = listOfNotNull(ui.keyName, ui.keyDetails).joinToString("\n"),
                        iconRes = CommunityMaterial.Icon.cmd_key_variant,
                        iconEnabled = !busy,
                        onClick = onSelectKey,
                        showChevron = true
                    )
                }
            }
            // The placeholder is added only for an empty history; in that case the items call
            // below adds nothing.
            if (ui.history.isEmpty()) {
                item(key = "empty", contentType = "empty") {
                    Text(
                        text = stringResource(R.string.ib2_open_recent_empty),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        style = MaterialTheme.typography.bodySmall.merge(tightLineStyle)
                    )
                }
            }
            // Entries are keyed by path. The lazy list requires unique keys, so history must not
            // contain the same path twice.
            items(
                ui.history,
                key = { it.path },
                contentType = { "recent" }
            ) { entry ->
                val connected = entry.path == connectedPath
                DatabaseSheetRow(
                    title = entry.path.substringAfterLast('/'),
                    subtitle = entry.path,
                    iconRes = CommunityMaterial.Icon.cmd_history,
                    iconEnabled = !busy && !connected,
                    onClick = { onOpenRecent(entry.path) },
                    onLongClick = { onRemoveRecent(entry.path) }
                )
            }
        }
    }
}

/**
 * Draws a primary-coloured band with the subtitle above the title, in white text. The optional
 * back control appears on the left, and the dismiss control on the right.
 */
@Composable
fun OpenDatabaseSheetHeader(
    title: String,
    subtitle: String,
    busy: Boolean,
    onDismiss: () -> Unit,
    onBack: (() -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primary)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button is drawn only when onBack is given. OpenDatabaseContent does not
            // pass one, so its header has only the dismiss button.
            onBack?.let {
                IconButton(onClick = it, enabled = !busy) {
                    Text(text = "‹", color = Color.White, style = MaterialTheme.typography.titleLarge)
                }
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.72f),
                    style = MaterialTheme.typography.labelMedium.merge(tightLineStyle)
                )
                Text(
                    text = title,
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge.merge(tightLineStyle)
                )
            }
            // Disabled while busy, so this button cannot close the sheet during an operation.
            IconButton(onClick = onDismiss, enabled = !busy) {
                Text(text = "×", color = Color.White, style = MaterialTheme.typography.titleLarge)
            }
        }
    }
}

/**
 * A tappable row with a glyph, a title and a subtitle. iconEnabled controls both whether the row
 * can be clicked and the glyph colour, so a row that cannot be clicked always looks grey.
 */
@Composable
private fun DatabaseSheetRow(
    title: String,
    subtitle: String,
    iconRes: IIcon,
    iconEnabled: Boolean,
    onClick: () -> Unit,
    showChevron: Boolean = false,
    onLongClick: (() -> Unit)? = null,
    onLongClickLabel: String? = null,
    modifier: Modifier = Modifier
) {
    // combinedClickable comes before padding, so the touch area and ripple cover the padded 64 dp
    // minimum height, not just the text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .combinedClickable(
                enabled = iconEnabled,
                onLongClickLabel = onLongClickLabel,
                onLongClick = onLongClick,
                onClick = onClick
            )
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        SheetTileGlyph(
            iconRes,
            if (iconEnabled) Icons.COLOR_MAIN else Icons.COLOR_GREY
        )
        Column(modifier = Modifier.weight(1f)) {
            // Titles stop at two lines with an ellipsis. This matters for long file names in the
            // history rows.
            Text(
                text = title,
                style = MaterialTheme.typography.bodyMedium.merge(tightLineStyle),
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The subtitle has no line limit, so full paths and multi-line key details wrap
            // completely and can make a row taller than the minimum.
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = 3.dp),
                style = MaterialTheme.typography.bodySmall.merge(tightLineStyle)
            )
        }
        if (showChevron) {
            Image(
                painter = rememberIconPainter(CommunityMaterial.Icon.cmd_chevron_right),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}

/**
 * Imitates an expanded modal bottom sheet: a 0.32-alpha scrim over the background, with the
 * content on a surface aligned to the bottom. All callbacks are no-ops, so the previews are
 * static.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OpenDatabasePreviewSurface(
    ui: OpenDatabaseUiState = OpenDatabasePreviewData.regular,
    connectedPath: String? = null,
    error: String? = null,
    errorPath: String? = null,
    busy: Boolean = false,
    upgradeRequired: Boolean = false
) {
    IkeyTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.32f))
            )
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(),
                shape = BottomSheetDefaults.ExpandedShape,
                color = colorResource(R.color.ikey_sheet_dialog_background)
            ) {
                OpenDatabaseContent(
                    ui = ui,
                    connectedPath = connectedPath,
                    error = error,
                    errorPath = errorPath,
                    busy = busy,
                    upgradeRequired = upgradeRequired,
                    onDismiss = {},
                    onPickFile = {},
                    onCreate = {},
                    onSelectKey = {},
                    onOpenRecent = {},
                    onRemoveRecent = {},
                    onDisconnect = {},
                    onShare = {},
                    onDismissError = {},
                    onUpgrade = {},
                    onUpgradeOverwriteChange = {}
                )
            }
        }
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun OpenDatabaseRecentPreview() = OpenDatabasePreviewSurface()

/**
 * Passes a default-constructed state instead of the regular data, to show the sheet as those
 * defaults leave it.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun OpenDatabaseEmptyPreview() =
    OpenDatabasePreviewSurface(ui = OpenDatabaseUiState())

/**
 * Shows the connected card, plus a key subtitle in which the joined details contain their own line
 * break.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun OpenDatabaseConnectedPreview() = OpenDatabasePreviewSurface(
    ui = OpenDatabasePreviewData.regular.copy(
        keyName = "Рабочий ключ",
        keyDetails = stringResource(R.string.sck_valid_no_time_limitation) + "\n" +
            stringResource(R.string.sck_prnd_forbidden) + " " +
            stringResource(R.string.sck_prhb_sharing)
    ),
    connectedPath = "/storage/emulated/0/Documents/iKeyExpress/Рабочая база.ib2"
)

/**
 * Upgrade mode: a message of up to four lines, the affected path, the overwrite checkbox, and both
 * the cancel and upgrade buttons.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun OpenDatabaseErrorPreview() = OpenDatabasePreviewSurface(
    error = stringResource(R.string.cs_dbf_err_upgrade_required),
    errorPath = "/storage/emulated/0/Documents/Резервные копии/Архив.ib2",
    upgradeRequired = true
)

/**
 * Shows the progress bar and the disabled, greyed controls.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun OpenDatabaseBusyPreview() = OpenDatabasePreviewSurface(busy = true)

/**
 * At 320 dp wide, an extra entry with a very long path and a long key name tests title truncation
 * and subtitle wrapping.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 320)
@Composable
private fun OpenDatabaseNarrowPreview() = OpenDatabasePreviewSurface(
    ui = OpenDatabasePreviewData.regular.copy(
        history = OpenDatabasePreviewData.history + IB2LocalDatabaseHistoryEntry(
            "/storage/emulated/0/Documents/iKeyExpress/Рабочие базы/Домофоны северного района — резервная копия.ib2",
            true,
            0L,
            true
        ),
        keyName = "Ключ обслуживающей организации"
    )
)
