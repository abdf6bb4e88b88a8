/*
 * Renders a list of dump items as a scrollable Compose column, drawing each item as a title, text
 * or hex row. DumpViewList resolves the two font families once and hands them to every row. Hex
 * rows show a formatted index column and highlight the current filter inside the line content. All
 * row text shares one colour, bold weight and line style, and is kept to a single unwrapped line.
 */
package ru.sylarix.express.mvp.keys.dumpview

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import java.util.Locale

import ru.sylarix.express.R
import ru.sylarix.express.mvp.keys.dumpview.DumpViewItem.HexLine
import ru.sylarix.express.mvp.keys.dumpview.DumpViewItem.TextLine
import ru.sylarix.express.mvp.keys.dumpview.DumpViewItem.TitleLine
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.ext.StringExtensions.Companion.indexesOf

/**
 * Background used for every match of the filter in hex line content.
 */
private val HighlightColor = Color.Yellow

@Composable
private fun rememberDumpViewFonts(): DumpViewFonts {
    // The context is read outside remember because the calculation lambda of remember cannot make
    // composable reads such as LocalContext.current.
    val context = LocalContext.current
    // With no keys, the font families are built once at this point in the composition and reused
    // on every recomposition.
    return remember {
        DumpViewFonts(
            mono = FontFamily(Font(R.font.roboto_mono)),
            index = FontFamily(Font("fonts/clmwts.ttf", context.assets)),
        )
    }
}

// Last four hex digits of the index, zero-padded and surrounded by spaces.
private fun formatIndex(index: Int): String {
    // For example, index 26 gives "1a" and pads to " 001A ", while 0x12345 gives "12345" and keeps
    // " 2345 ".
    val hex = index.toString(16)
    return when {
        hex.length == 4 -> " $hex "
        hex.length < 4 -> " ${"0".repeat(4 - hex.length)}$hex "
        else -> " ${hex.substring(hex.length - 4)} "
    }.uppercase(Locale.getDefault())
}

/**
 * A null or empty filter yields the plain content. Otherwise each start position from indexesOf
 * gets a background span as long as the filter.
 */
private fun highlighted(content: String, filter: String?): AnnotatedString = buildAnnotatedString {
    append(content)
    if (!filter.isNullOrEmpty()) {
        content.indexesOf(filter).forEach { start ->
            addStyle(
                style = SpanStyle(background = HighlightColor),
                start = start,
                end = start + filter.length
            )
        }
    }
}

@Composable
internal fun TitleRow(line: TitleLine) = Text(
    text = line.title,
    modifier = Modifier.fillMaxWidth(),
    color = colorResource(R.color.colorPrimaryDark),
    fontSize = 14.sp,
    fontWeight = FontWeight.Bold,
    textAlign = TextAlign.Center,
    overflow = TextOverflow.Ellipsis,
    softWrap = false,
    maxLines = 1,
    style = tightLineStyle
)

@Composable
internal fun TextRow(line: TextLine, fonts: DumpViewFonts) = Row(modifier = Modifier.fillMaxWidth()) {
    // Text rows put a single space in the index font where hex rows put their index, so the
    // content does not share the same left edge.
    MonoLine(AnnotatedString(" "), fonts.index)
    MonoLine(AnnotatedString(line.textLine), fonts.mono)
}

@Composable
internal fun HexRow(line: HexLine, filter: String?, fonts: DumpViewFonts) = Row(modifier = Modifier.fillMaxWidth()) {
    MonoLine(AnnotatedString(formatIndex(line.index)), fonts.index)
    // Only the line content is highlighted, so the filter never matches inside the index column.
    MonoLine(highlighted(line.lineValuableContent, filter), fonts.mono)
}

@Composable
private fun MonoLine(string: AnnotatedString, family: FontFamily) = Text(
    text = string,
    color = colorResource(R.color.colorPrimaryDark),
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = family,
    overflow = TextOverflow.Clip,
    softWrap = false,
    maxLines = 1,
    style = tightLineStyle
)

@Composable
fun DumpViewList(items: List<DumpViewItem>, filter: String?, listState: LazyListState) {
    // Fonts are resolved here once and passed down, so rows never load font files themselves.
    val fonts = rememberDumpViewFonts()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
    ) {
        // No key is given, so rows are identified by their position in items, and listState keeps
        // the scroll position across recompositions.
        items(items.size) { index ->
            when (val item = items[index]) {
                is TitleLine -> TitleRow(item)
                is TextLine -> TextRow(item, fonts)
                is HexLine -> HexRow(item, filter, fonts)
            }
        }
    }
}
