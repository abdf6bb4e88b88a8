/*
 * Groups two Compose FontFamily values, named index and mono, in one holder.
 */
package ru.sylarix.express.mvp.keys.dumpview

import androidx.compose.ui.text.font.FontFamily

internal class DumpViewFonts(
    val index: FontFamily,
    val mono: FontFamily
)
