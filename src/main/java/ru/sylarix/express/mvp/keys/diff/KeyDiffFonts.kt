/*
 * Holds the pair of font families used as index and mono.
 */
package ru.sylarix.express.mvp.keys.diff

import androidx.compose.ui.text.font.FontFamily

internal class KeyDiffFonts(
    val index: FontFamily,
    val mono: FontFamily
)
