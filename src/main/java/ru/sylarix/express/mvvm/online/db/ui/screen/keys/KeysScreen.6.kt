package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.sylarix.express.ui.compose.tightLineStyle

/**
 * One dropdown entry with a leading icon; enabled defaults to true, so callers pass it only to
 * disable an entry.
 */
@Composable
private fun MenuRow(
    @StringRes textRes: Int,
    icon: androidx.compose.ui.graphics.painter.Painter,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The icon has no content description, so screen readers announce only the text label; the
    // icon is drawn at 24 dp whatever the painter's own size.
    DropdownMenuItem(
        text = { Text(stringResource(textRes), style = tightLineStyle) },
        onClick = onClick,
        leadingIcon = { Image(icon, contentDescription = null, modifier = Modifier.size(24.dp)) },
        enabled = enabled
    )
}

// Display-only variant of the address card: both actions do nothing.
@Composable
fun AddressHeaderCard(
    header: KeyAddressHeaderUi,
) {
    val icons = rememberKeyIcons()
    KeyAddressCard(
        header,
        icons,
        {},
        {},
        true
    )
}
