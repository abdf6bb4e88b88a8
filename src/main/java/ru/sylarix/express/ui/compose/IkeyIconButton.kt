package ru.sylarix.express.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * A font icon as a button: [size] is the touch box, [iconSize] the glyph, [tintColor] its colour
 * (an ARGB int). Disabled buttons are drawn half transparent.
 */
@Composable
fun IkeyIconButton(
    icon: IIcon,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String? = null,
    size: Dp = 40.dp,
    iconSize: Dp = 24.dp,
    tintColor: Int = Icons.COLOR_MAIN,
) {
    val context = LocalContext.current
    val painter = remember(context, icon, iconSize, tintColor) {
        BitmapUtils.toRowPainter(IconicsDrawable(context, icon).color(tintColor).sizeDp(iconSize.value.toInt()))
    }
    IconButton(onClick = onClick, enabled = enabled, modifier = modifier.size(size)) {
        Box(contentAlignment = Alignment.Center) {
            Image(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier.size(iconSize).alpha(if (enabled) 1f else 0.5f),
            )
        }
    }
}
