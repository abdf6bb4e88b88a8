/*
 * Compose building blocks for bottom-sheet tile rows: an uppercase section label, a weighted tile
 * with a title and an optional subtitle, and two 24dp glyphs for the tile's leading slot. Tiles
 * take their glyph as a composable lambda, so either OnlineDbGlyph or SheetTileGlyph can be passed
 * as leading. SheetTileGlyph gets its painter from rememberIconPainter, which renders an Iconics
 * icon once per context, icon, colour and size. Colours and the tile shape are shared file-level
 * constants, and the disabled colours are exposed for callers to pass into SheetTile.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

import ru.sylarix.express.R
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Icons supplies colours as ARGB ints, and Color(Int) converts them so these match the Iconics
 * tints.
 */
private val AccentColor = Color(Icons.COLOR_ACCENT)
private val MainColor = Color(Icons.COLOR_MAIN)
private val TileTextColor = Color(0xFF4E443F)
private val TileSubColor = Color(0xFF9C938D)
private val TileShape = RoundedCornerShape(12.dp)

/**
 * The coloured small-caps sheet section label.
 */
@Composable
internal fun SheetSectionLabel(text: String) {
    // Kotlin's uppercase() is locale-invariant, so the label casing does not change with the
    // device language.
    Text(
        text = text.uppercase(),
        modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
        color = AccentColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.1.sp,
        style = tightLineStyle,
    )
}

/**
 * One tile in a sheet tile row. [containerColor] defaults to the white
 * neutral tile; pass [SheetTileDisabledContainer] /
 * [SheetTileDisabledText] for a disabled tile. With [enabled]=false the
 * tap handler is omitted.
 *
 * Must be used inside a [RowScope]; tiles share the row width by weight.
 */
@Composable
internal fun RowScope.SheetTile(
    title: String,
    subtitle: String?,
    leading: @Composable () -> Unit,
    onClick: () -> Unit,
    containerColor: Color = Color.White,
    titleColor: Color = TileTextColor,
    subColor: Color = TileSubColor,
    enabled: Boolean = true,
) {
    // Modifier order matters here. Weight comes first, so the row splits its width. Clip precedes
    // background and clickable, so the fill and the ripple follow the rounded corners. Clickable
    // precedes padding, so the padding is tappable too. heightIn comes after the 14dp padding, so
    // the minimum tile height is 48 + 2×14 = 76dp.
    Column(
        modifier = Modifier
            .weight(1f)
            .clip(TileShape)
            .background(containerColor)
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(14.dp)
            .heightIn(min = 48.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The leading glyph sits above the text block, 8dp apart through spacedBy.
        leading()
        Column {
            // The title is kept to one ellipsised line so tiles sharing a row keep a similar
            // height.
            Text(
                text = title,
                color = titleColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = tightLineStyle,
            )
            // A null subtitle drops the second line, so the tile is shorter. An empty string still
            // takes up a line.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(top = 1.dp),
                    color = subColor,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle,
                )
            }
        }
    }
}

/**
 * The glyph for the "online database" tile: the PNG notification icon
 * tinted with the main colour.
 */
@Composable
internal fun OnlineDbGlyph() {
    Image(
        painter = painterResource(R.drawable.ic_notification_ico),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        colorFilter = ColorFilter.tint(MainColor),
    )
}

/**
 * A tinted Iconics tile glyph, rendered into a painter through
 * [rememberIconPainter].
 */
@Composable
internal fun SheetTileGlyph(icon: IIcon, tint: Int) {
    Image(
        painter = rememberIconPainter(icon, tint),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
    )
}

/**
 * Renders an [IIcon] into a painter via [BitmapUtils.toRowPainter],
 * remembered per context, icon, colour and size.
 */
@Composable
internal fun rememberIconPainter(
    icon: IIcon,
    color: Int = Icons.COLOR_MAIN,
    size: Int = 24,
): Painter {
    val context = LocalContext.current
    // A change to any key rebuilds the IconicsDrawable and its painter. Otherwise recompositions
    // reuse the cached painter. The size is in dp because it is passed to sizeDp.
    return remember(context, icon, color, size) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, icon).color(color).sizeDp(size),
        )
    }
}

internal val SheetTileDisabledContainer = Color(0xFFECE7E2)
internal val SheetTileDisabledText = Color(0xFF8F8781)
internal val SheetTileGrey = Color(Icons.COLOR_GREY)
