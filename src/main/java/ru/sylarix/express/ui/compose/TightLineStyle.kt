package ru.sylarix.express.ui.compose

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle

/**
 * Text style without the font's extra top and bottom padding: the line box is trimmed to the text,
 * so rows of text line up with icons of the same height.
 */
val tightLineStyle: TextStyle = TextStyle(
    platformStyle = PlatformTextStyle(includeFontPadding = false),
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.Both,
    ),
)

/**
 * [tightLineStyle] under the other names the screens use.
 */
@get:JvmName("tightLineStyleAlias")
val TightLineStyle: TextStyle get() = tightLineStyle

@JvmName("tightLineStyleCall")
fun getTightLineStyle(): TextStyle = tightLineStyle

/**
 * Colour of secondary (hint, caption) texts of the iKey screens.
 */
val ColorScheme.ikeyMutedText: Color
    get() = Color(0xFF9C938D)
