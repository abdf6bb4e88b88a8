/*
 * Renders a clickable Compose action row of an 18 dp icon and a single-line uppercase label,
 * tinted accent when enabled and grey when disabled. The label gets its tint as a Compose Color.
 * The icon gets the matching raw color int, which is drawn through Iconics into a painter
 * remembered per context, icon and tint.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import java.util.Locale
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

private val AccentColor = Color(Icons.COLOR_ACCENT)
private val DisabledColor = Color(Icons.COLOR_GREY)

/**
 * The editor's text+icon action row: a small tinted icon followed by an uppercase label.
 * Disabled renders both label and icon grey and ignores clicks.
 */
@Composable
fun IkeyTextAction(
    @StringRes textId: Int,
    icon: IIcon,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Only the Text uses this Color, because the Image tint is applied when the glyph is
    // rasterized.
    val tint = if (enabled) AccentColor else DisabledColor
    // Clickable is applied before padding, so the padded area also takes clicks, and heightIn
    // keeps the row at least 44 dp tall.
    Row(
        modifier = modifier
            .heightIn(min = 44.dp)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null content description, accessibility services read only the label.
        Image(
            painter = actionGlyphPainter(
                icon,
                if (enabled) Icons.COLOR_ACCENT else Icons.COLOR_GREY,
            ),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        // Locale.ROOT keeps uppercasing independent of the device locale, and a long label is cut
        // with an ellipsis on one line instead of wrapping.
        Text(
            text = stringResource(textId).uppercase(Locale.ROOT),
            color = tint,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.3.sp,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
            style = tightLineStyle,
        )
    }
}

// The Iconics font glyph rasterized into a tinted row painter, remembered per context, icon and color.
@Composable
private fun actionGlyphPainter(icon: IIcon, @ColorInt tint: Int): Painter {
    val context = LocalContext.current
    // The painter is rebuilt only when context, icon or tint changes, so toggling enabled switches
    // between two cached bitmaps.
    return remember(context, icon, tint) {
        // This 18 dp size matches the Image size, so the bitmap is not rescaled.
        val drawable = IconicsDrawable(context, icon)
            .color(tint)
            .sizeDp(18)
        BitmapUtils.toRowPainter(drawable)
    }
}
