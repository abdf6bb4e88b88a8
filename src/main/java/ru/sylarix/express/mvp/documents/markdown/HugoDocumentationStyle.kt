/*
 * Holds the fixed colors and text styles for rendered documentation. quote, code, table and
 * heading styles copy body, so a change to body reaches them except in the fields they override.
 * Body keeps a 1.5 line-height ratio (21/14), the table 1.4 (22.4/16), and headings 1.1.
 */
package ru.sylarix.express.mvp.documents.markdown

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.sp

object HugoDocumentationStyle {

    val text = Color(0xFF555555)
    val heading = Color(0xFF333333)
    val link = Color(0xFFF08122)
    /**
     * Font padding is off and line height is centered without trimming, so the spacing comes from
     * lineHeight alone.
     */
    val body = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 21.sp,
        letterSpacing = 0.sp,
        color = text,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
        lineHeightStyle = LineHeightStyle(
            LineHeightStyle.Alignment.Center,
            LineHeightStyle.Trim.None,
        ),
    )
    /**
     * 17.5sp is 1.25 × body, with the same 1.5 ratio: 26.25sp.
     */
    val quote = body.copy(fontSize = 17.5.sp, lineHeight = 26.25.sp)
    val rule = Color(0xFFEEEEEE)
    val tableBorder = Color(0xFFDDDDDD)
    val tableStripe = Color(0xFFF9F9F9)
    val codeBackground = Color.Transparent
    val code = body.copy(fontFamily = FontFamily.Monospace)
    val inlineCode = text
    val inlineCodeBackground = Color.Transparent
    val inlineCodeText = code
    val table = body.copy(fontSize = 16.sp, lineHeight = 22.4.sp)

    /**
     * For example, heading(20) gives 20sp text with a 22sp line height, medium weight and the
     * heading color.
     */
    fun heading(size: Int) = body.copy(
        fontSize = size.sp,
        lineHeight = (size * 1.1f).sp,
        fontWeight = FontWeight.Medium,
        color = heading,
    )
}
