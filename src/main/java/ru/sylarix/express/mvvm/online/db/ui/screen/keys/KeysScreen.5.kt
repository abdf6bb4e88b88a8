package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import ru.sylarix.express.R
import ru.sylarix.express.utils.saf.dump.DumpImportExportConstants
import ru.sylarix.keys.Key

// Rows that do not pass `enabled` rely on MenuRow's default for it.
@Composable
private fun KeyContextMenu(
    expanded: Boolean,
    ui: KeyUi,
    index: Int,
    busy: Boolean,
    icons: KeyIcons,
    actions: KeyRowActions,
    onDismiss: () -> Unit,
) {
    // Shared by MifareClassic and MFClassicSector, so both types get the Ultralight UID row.
    val isUltralightAvailable = ui.keyType == Key.MifareClassic.sqlId || ui.keyType == Key.MFClassicSector.sqlId
    val isTransformAvailable = ui.keyType == Key.MFSector.sqlId || ui.keyType == Key.MFClassicSector.sqlId
    val isImportAvailable = ui.keyType == Key.Mifare1k.sqlId || ui.keyType == Key.MFSector.sqlId
    val isDumpAvailable = DumpImportExportConstants.isKeyWithDump(ui.keyType)

    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, containerColor = Color.White) {
        // emulateShown decides whether the row exists at all, while emulateEnabled only greys it
        // out.
        if (ui.writeEmulate.emulateShown) {
            MenuRow(
                R.string.dvak_context_emulate_simple,
                icons.emulate,
                ui.writeEmulate.emulateEnabled,
                remember(onDismiss, actions, ui) { { onDismiss(); actions.onEmulate(ui) } })
        }
        MenuRow(
            R.string.dvak_context_edit_simple,
            icons.edit,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onEdit(ui) } })
        if (isUltralightAvailable) {
            MenuRow(
                R.string.classic_7b_to_ultralight_label,
                icons.uidUltralight,
                onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onWriteUidUltralight(ui) } })
        }
        MenuRow(
            R.string.cs_context_copy_code,
            icons.copy,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onCopyCode(ui) } })
        if (isTransformAvailable) {
            // The label follows the source type: MFClassicSector shows the Mifare Classic
            // conversion, MFSector shows the Mifare1k conversion.
            val labelRes = if (ui.keyType == Key.MFClassicSector.sqlId) {
                R.string.online_db_key_convert_to_mifare_classic
            } else {
                R.string.mkc_from_mf_sector_to_mifare1k
            }
            // Transform, IMF check and delete are disabled while busy; the other rows stay enabled
            // regardless of busy.
            MenuRow(labelRes, icons.transform, !busy, remember(
                onDismiss,
                actions,
                ui
            ) { { onDismiss(); actions.onTransform(ui) } })
        }
        MenuRow(
            R.string.sk_share_option_simple,
            icons.share,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onShare(ui) } })
        // Disabled for the key at index 0 and while busy, so only keys below the first can be made
        // primary.
        MenuRow(
            R.string.dvak_context_max_priority_simple,
            icons.priority,
            index != 0 && !busy,
            remember(onDismiss, actions, ui) { { onDismiss(); actions.onMakePrimary(ui) } })
        MenuRow(
            R.string.dk_add_to_comparison_menu_simple,
            icons.compare,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onAddToComparison(ui) } })
        if (isImportAvailable) {
            MenuRow(
                R.string.imf_check_menu_item,
                icons.imf,
                !busy,
                remember(onDismiss, actions, ui) { { onDismiss(); actions.onImfCheck(ui) } })
        }
        // Export and import always appear together, and only for key types that isKeyWithDump
        // accepts.
        if (isDumpAvailable) {
            MenuRow(
                R.string.dei_export_dump_menu_text_simple,
                icons.export,
                onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onExportBin(ui) } })
            MenuRow(
                R.string.dei_import_dump_menu_text_simple,
                icons.importBin,
                onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onImportBin(ui) } })
        }
        MenuRow(
            R.string.save_key_copy_to,
            icons.copy,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onCopyKeyTo(ui) } })
        MenuRow(
            R.string.dvak_context_delete_key_simple,
            icons.delete,
            !busy,
            remember(
                onDismiss,
                actions,
                ui
            ) { { onDismiss(); actions.onDelete(ui) } })
    }
}
