/*
 * Builds the action menu for a single key as a white Compose DropdownMenu. Some entries appear
 * only when their KeyMenuState flag is set. Each entry closes the menu and then passes the key to
 * the matching KeyRowActions callback. Icons are made once per Context by rememberKeyMenuIcons,
 * which turns community-material glyphs into Painters through paint; IconMenuItem and MenuIcon
 * then draw them at 24dp next to a string resource label.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import ru.sylarix.express.R
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

@Composable
fun KeyContextMenu(
    expanded: Boolean,
    key: KeyUi,
    state: KeyMenuState,
    transformTitle: String,
    actions: KeyRowActions,
    onDismiss: () -> Unit,
) {
    // The icons are remembered, so the thirteen Painters are built once and not again on each
    // recomposition of the menu.
    val icons = rememberKeyMenuIcons()
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, containerColor = Color.White) {
        // Every handler calls onDismiss before its action, so the menu is asked to close whichever
        // entry is chosen. This entry is only composed when emulateShown is true.
        if (state.emulateShown) IconMenuItem(R.string.dvak_context_emulate_simple, icons.emulate) {
            onDismiss(); actions.onEmulate(key)
        }
        IconMenuItem(R.string.dvak_context_edit_simple, icons.edit) { onDismiss(); actions.onEdit(key) }
        if (state.ultralightShown) IconMenuItem(R.string.classic_7b_to_ultralight_label, icons.uidUltralight) {
            onDismiss(); actions.onWriteUidUltralight(key)
        }
        IconMenuItem(R.string.cs_context_copy_code, icons.copy) { onDismiss(); actions.onCopyId(key) }
        // This entry is written out in full rather than through IconMenuItem because its label is
        // the runtime String transformTitle, not a string resource id.
        if (state.transformShown) DropdownMenuItem(
            text = { Text(text = transformTitle) },
            onClick = { onDismiss(); actions.onTransform(key) },
            leadingIcon = { Image(painter = icons.transform, contentDescription = null, modifier = Modifier.size(24.dp)) },
        )
        IconMenuItem(R.string.sk_share_option_simple, icons.share) { onDismiss(); actions.onShare(key) }
        // Unlike the flagged entries, which are left out entirely, max priority is always listed;
        // when maxPriorityEnabled is false it is shown but cannot be clicked.
        IconMenuItem(R.string.dvak_context_max_priority_simple, icons.priority, enabled = state.maxPriorityEnabled) {
            onDismiss(); actions.onMaxPriority(key)
        }
        IconMenuItem(R.string.dk_add_to_comparison_menu_simple, icons.compare) { onDismiss(); actions.onAddToComparison(key) }
        if (state.imfCheckShown) IconMenuItem(R.string.imf_check_menu_item, icons.imf) { onDismiss(); actions.onImfCheck(key) }
        // One flag controls both dump entries, so export and import always appear or disappear
        // together.
        if (state.dumpShown) {
            IconMenuItem(R.string.dei_export_dump_menu_text_simple, icons.export) { onDismiss(); actions.onExportBin(key) }
            IconMenuItem(R.string.dei_import_dump_menu_text_simple, icons.importBin) { onDismiss(); actions.onImportBin(key) }
        }
        // This entry uses the same content-copy glyph as the copy-code entry, so the two differ
        // only by their label.
        IconMenuItem(R.string.save_key_copy_to, icons.copyKeyTo) { onDismiss(); actions.onCopyKeyTo(key) }
        IconMenuItem(R.string.dvak_context_delete_key_simple, icons.delete) { onDismiss(); actions.onDeleteKey(key) }
    }
}

/**
 * Resolves textRes with stringResource and defaults enabled to true, so most callers only pass
 * text, icon and click handler.
 */
@Composable
private fun IconMenuItem(textRes: Int, icon: Painter, enabled: Boolean = true, onClick: () -> Unit) {
    DropdownMenuItem(
        text = { Text(text = stringResource(textRes)) },
        onClick = onClick,
        leadingIcon = { MenuIcon(icon) },
        enabled = enabled,
    )
}

@Composable
private fun MenuIcon(painter: Painter) {
    Image(painter = painter, contentDescription = null, modifier = Modifier.size(24.dp))
}

@Composable
private fun rememberKeyMenuIcons(): KeyMenuIcons {
    val context = LocalContext.current
    // Keyed on context, so all Painters are rebuilt only when LocalContext changes and are reused
    // across recompositions otherwise.
    return remember(context) {
        KeyMenuIcons(
            emulate = paint(context, CommunityMaterial.Icon2.cmd_key_variant),
            edit = paint(context, CommunityMaterial.Icon2.cmd_square_edit_outline),
            uidUltralight = paint(context, CommunityMaterial.Icon2.cmd_nfc_variant),
            copy = paint(context, CommunityMaterial.Icon.cmd_content_copy),
            transform = paint(context, CommunityMaterial.Icon.cmd_chip),
            share = paint(context, CommunityMaterial.Icon2.cmd_share_variant),
            priority = paint(context, CommunityMaterial.Icon.cmd_arrow_up_bold),
            compare = paint(context, CommunityMaterial.Icon.cmd_compare),
            imf = paint(context, CommunityMaterial.Icon.cmd_file_find),
            export = paint(context, CommunityMaterial.Icon2.cmd_upload),
            importBin = paint(context, CommunityMaterial.Icon.cmd_download),
            copyKeyTo = paint(context, CommunityMaterial.Icon.cmd_content_copy),
            delete = paint(context, CommunityMaterial.Icon.cmd_delete),
        )
    }
}

/**
 * Tints the glyph with Icons.COLOR_MAIN at 24dp, the same size MenuIcon gives the Image, then
 * converts the drawable with BitmapUtils.toRowPainter.
 */
private fun paint(context: Context, icon: IIcon): Painter =
    BitmapUtils.toRowPainter(IconicsDrawable(context, icon).color(Icons.COLOR_MAIN).sizeDp(24))
