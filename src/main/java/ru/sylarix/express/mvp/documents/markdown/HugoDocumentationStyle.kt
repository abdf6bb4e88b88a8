package ru.sylarix.express.mvp.documents.markdown

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.sp

object HugoDocumentationStyle {

    val Text = Color(0xFF555555)
    val Heading = Color(0xFF333333)
    val Link = Color(0xFFF08122)
    /**
     * The line height is 1.5 × the font size: 14sp gives 21sp. Font padding is off, so only
     * lineHeight sets the row height.
     */
    val Body = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 21.sp,
        letterSpacing = 0.sp,
        color = Text,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
        lineHeightStyle = LineHeightStyle(
            LineHeightStyle.Alignment.Center,
            LineHeightStyle.Trim.None,
        ),
    )
    /**
     * 17.5sp is 1.25 × Body, with the same 1.5 ratio: 26.25sp.
     */
    val Quote = Body.copy(fontSize = 17.5.sp, lineHeight = 26.25.sp)
    val Rule = Color(0xFFEEEEEE)
    val TableBorder = Color(0xFFDDDDDD)
    val TableStripe = Color(0xFFF9F9F9)
    val CodeBackground = Color.Transparent
    val Code = Body.copy(fontFamily = FontFamily.Monospace)
    val InlineCode = Text
    val InlineCodeBackground = Color.Transparent
    val InlineCodeText = Code
    /**
     * The line height is 1.4 × the size: 16sp gives 22.4sp.
     */
    val Table = Body.copy(fontSize = 16.sp, lineHeight = 22.4.sp)

    /**
     * A tight 1.1 ratio: size 30 gives a 33sp line height.
     */
    fun heading(size: Int) = Body.copy(
        fontSize = size.sp,
        lineHeight = (size * 1.1f).sp,
        fontWeight = FontWeight.Medium,
        color = Heading,
    )
}
