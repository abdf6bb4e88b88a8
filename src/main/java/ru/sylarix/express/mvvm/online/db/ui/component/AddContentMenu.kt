/*
 * Shows a white dropdown with a create row and an import row, each a string-resource title beside
 * a 24dp icon. icon() builds both painters, remember caches them, and MenuRow renders each one as
 * a DropdownMenuItem. A click on either row calls onDismiss first and then the matching action, so
 * the caller can drop the expanded flag before the action runs.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import android.content.Context
import androidx.annotation.StringRes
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
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Выпадающее меню добавления: пункты создания и импорта с иконками
 * `cmd_plus` / `cmd_upload` (`COLOR_MAIN`, 24dp).
 */
@Composable
fun AddContentMenu(
    expanded: Boolean,
    @StringRes createTitle: Int,
    @StringRes importTitle: Int,
    onCreate: () -> Unit,
    onImport: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on context, so each painter is built once and rebuilt only when LocalContext supplies
    // a different context.
    val createIcon = remember(context) {
        icon(context, CommunityMaterial.Icon2.cmd_plus)
    }
    val importIcon = remember(context) {
        icon(context, CommunityMaterial.Icon2.cmd_upload)
    }
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        containerColor = Color.White
    ) {
        MenuRow(createTitle, createIcon, onClick = { onDismiss(); onCreate() })
        MenuRow(importTitle, importIcon, onClick = { onDismiss(); onImport() })
    }
}

@Composable
private fun MenuRow(@StringRes textRes: Int, icon: Painter, onClick: () -> Unit) {
    // The leading icon has a null contentDescription, so accessibility services read only the text
    // label.
    DropdownMenuItem(
        text = { Text(stringResource(textRes), style = tightLineStyle) },
        onClick = onClick,
        leadingIcon = {
            Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
        }
    )
}

/**
 * Tints the drawable with Icons.COLOR_MAIN and sizes it to 24dp before BitmapUtils turns it into
 * the Painter that MenuRow draws at the same 24dp.
 */
private fun icon(context: Context, icon: IIcon): Painter {
    val drawable = IconicsDrawable(context, icon)
        .color(Icons.COLOR_MAIN).sizeDp(24)
    return BitmapUtils.toRowPainter(drawable)
}
