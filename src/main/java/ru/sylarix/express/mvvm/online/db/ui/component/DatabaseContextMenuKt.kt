/*
 * Builds the white dropdown menu for a shared database in Compose. The caller supplies visibility,
 * ownership and one callback per action, and each entry is drawn through MenuItem, which gets its
 * icon from menuIconPainter. Owners see five management entries and everyone else sees a single
 * entry to give up access. The one enabled flag applies to every entry, and whether the menu shows
 * depends only on the expanded value the caller holds, with dismiss requests forwarded to
 * onDismiss.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.annotation.StringRes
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

/**
 * Контекстное меню общей БД: владельцу доступно управление базой,
 * остальным — отказ от доступа. При enabled = false пункты неактивны.
 */
@Composable
fun DatabaseContextMenu(
    expanded: Boolean,
    isOwner: Boolean,
    onDismiss: () -> Unit,
    onEdit: () -> Unit,
    onAccess: () -> Unit,
    onImport: () -> Unit,
    onExport: () -> Unit,
    onDelete: () -> Unit,
    onDeclineAccess: () -> Unit,
    enabled: Boolean = true
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        containerColor = Color.White
    ) {
        // The branches exclude each other, so an owner is never offered to decline access and a
        // non-owner never sees the management actions.
        if (isOwner) {
            MenuItem(R.string.online_db_db_menu_edit, CommunityMaterial.Icon2.cmd_square_edit_outline, enabled, onEdit)
            MenuItem(R.string.online_db_db_menu_access, CommunityMaterial.Icon.cmd_account_multiple_outline, enabled, onAccess)
            MenuItem(R.string.online_db_db_menu_import, CommunityMaterial.Icon.cmd_database_export, enabled, onImport)
            MenuItem(R.string.online_db_db_menu_export_ib2, CommunityMaterial.Icon.cmd_database_import, enabled, onExport)
            MenuItem(R.string.online_db_db_menu_delete, CommunityMaterial.Icon.cmd_delete, enabled, onDelete)
        } else {
            MenuItem(
                R.string.online_db_db_menu_decline_access,
                CommunityMaterial.Icon.cmd_exit_to_app,
                enabled,
                onDeclineAccess
            )
        }
    }
}

/**
 * Shared row layout: a localized label, a 20 dp leading icon with no content description, and the
 * click callback, with enabled passed through so a disabled row does not react to clicks.
 */
@Composable
private fun MenuItem(
    @StringRes textRes: Int,
    icon: IIcon,
    enabled: Boolean,
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = { Text(stringResource(textRes)) },
        onClick = onClick,
        leadingIcon = {
            androidx.compose.foundation.Image(
                painter = menuIconPainter(icon),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        },
        enabled = enabled
    )
}

@Composable
private fun menuIconPainter(icon: IIcon): Painter {
    val context = LocalContext.current
    // Keyed on context and icon, so the IconicsDrawable is built and converted to a Painter once
    // per icon and rebuilt only when either key changes, not on every recomposition; its 20 dp
    // size matches the Image modifier.
    return remember(context, icon) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context)
                .icon(icon)
                .color(Icons.COLOR_MAIN)
                .sizeDp(20)
        )
    }
}
