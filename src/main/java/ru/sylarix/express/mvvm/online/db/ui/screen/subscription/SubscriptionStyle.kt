/*
 * Holds shared constants for the subscription screen: a warning code, the colour palette and date
 * formats. It also has a helper that draws an icon as a cached Painter, and a helper that converts
 * a colour to an ARGB int.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext

import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

import java.time.format.DateTimeFormatter

import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/** Код предупреждения о нехватке токенов в предпросмотре. */
const val WARNING_INSUFFICIENT_TOKENS_PREVIEW = "INSUFFICIENT_TOKENS_PREVIEW"

// Палитра экрана подписок.
val MainColor = Color(Icons.COLOR_MAIN)
val AccentColor = Color(Icons.COLOR_ACCENT)
val MutedTextColor = Color(0xFF8F8781)
val TileTextColor = Color(0xFF4E443F)
val HairlineColor = Color(0xFFEDE8E3)
val PaidTileColor = Color(0xFFFFF3E8)
val PaidTileFrameColor = Color(0xFFF5B87E)
val FreeTileFrameColor = Color(0xFFD9D2CC)

// Форматы дат и доступ к иконке как к bitmap-painter.
val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
/**
 * Both patterns put the day before the month and use a 24-hour clock. Neither includes a zone.
 */
val DATE_TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

@Composable
fun glyphPainter(icon: IIcon, color: Int, sizeDp: Int): Painter {
    val ctx = LocalContext.current
    // The drawable is rebuilt only when the context, icon, colour or size changes. Otherwise
    // recompositions reuse the same Painter.
    return remember(ctx, icon, color, sizeDp) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(ctx, icon).color(color).sizeDp(sizeDp),
        )
    }
}

/**
 * Produces the ARGB int form that the color parameter of glyphPainter expects.
 */
fun Color.toArgbInt(): Int = toArgb()
