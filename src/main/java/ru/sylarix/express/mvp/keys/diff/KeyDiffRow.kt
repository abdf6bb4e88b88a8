/*
 * Renders a scrolling Compose list that compares an A side with a B side, one row per KeyDiffItem.
 * KeyDiffList picks a row composable by item subtype: a centred title, a key-type row, or a hex
 * row shared by code and dump items. Type and hex rows share one layout: a six-character index
 * column on the left and two stacked one-line monospace texts, A over B, coloured by the item's
 * diffType. Both row kinds get the fonts that KeyDiffList remembers once, and hex rows also take
 * the filter string, whose matches get a background highlight.
 */
package ru.sylarix.express.mvp.keys.diff

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import java.text.MessageFormat
import java.util.Locale
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.ext.StringExtensions.Companion.indexesOf

/**
 * remember has no keys, so both font families are built on first composition and reused on
 * recomposition, and the asset font is loaded through the context current at that moment.
 */
@Composable
private fun rememberKeyDiffFonts(): KeyDiffFonts {
    val context = LocalContext.current
    return remember {
        KeyDiffFonts(
            FontFamily(Font(R.font.roboto_mono)),
            FontFamily(Font("fonts/clmwts.ttf", context.assets)),
        )
    }
}

private val HighlightColor = Color.Yellow

/**
 * Builds a space-padded four-digit hex label, six characters wide. For example, 26 becomes "1a",
 * then " 001a ", then " 001A ". 0x12345 keeps only its last four digits, giving " 2345 ".
 */
private fun formatIndex(index: Int): String {
    val hex = index.toString(16).let { s ->
        when {
            s.length == 4 -> " $s "
            s.length < 4 -> " " + "0".repeat(4 - s.length) + s + " "
            else -> " " + s.substring(s.length - 4) + " "
        }
    }
    return hex.uppercase(Locale.getDefault())
}

/**
 * Formats the hex into the pattern first, then places highlight spans in the formatted text. The
 * spans only line up when the pattern puts the hex right after a three-character prefix.
 */
private fun highlightedHex(pattern: String, hex: String, filter: String?): AnnotatedString {
    val text = MessageFormat.format(pattern, hex)
    return buildAnnotatedString {
        append(text)
        if (!filter.isNullOrEmpty()) {
            // Each start offset found in the raw hex is shifted by three. For example, with filter
            // "AB" and hex "00AB", a match at 2 highlights characters 5 to 7 of the formatted
            // line. A null or empty filter adds no spans.
            hex.indexesOf(filter).forEach { start ->
                // The hex value follows a three-character prefix in the formatted line
                addStyle(
                    style = SpanStyle(background = HighlightColor),
                    start = start + 3,
                    end = start + 3 + filter.length,
                )
            }
        }
    }
}

@Composable
private fun TitleRow(item: KeyDiffItem.TitleKeyDiffItem) {
    Text(
        text = item.title,
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(R.color.colorPrimaryDark),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = tightLineStyle,
    )
}

@Composable
private fun TypeRow(item: KeyDiffItem.KeyTypeKeyDiffItem, fonts: KeyDiffFonts) {
    // A diffType of 1 gives red text for both lines. Any other value, including 2, gives the
    // default dark colour, unlike HexRow, which also colours 2.
    val textColor = if (item.diffType == 1) {
        colorResource(R.color.colorRed)
    } else {
        colorResource(R.color.colorPrimaryDark)
    }
    // A negative sector, such as -1, selects the pattern without a sector argument. Zero or more
    // puts the sector into the sector pattern before the type.
    val typeALine = if (item.sectorAIfPresent >= 0) {
        MessageFormat.format(
            stringResource(R.string.dk_key_type_a_pattern_sector),
            item.sectorAIfPresent,
            item.typeA,
        )
    } else {
        MessageFormat.format(stringResource(R.string.dk_key_type_a_pattern), item.typeA)
    }
    val typeBLine = if (item.sectorBIfPresent >= 0) {
        MessageFormat.format(
            stringResource(R.string.dk_key_type_b_pattern_sector),
            item.sectorBIfPresent,
            item.typeB,
        )
    } else {
        MessageFormat.format(stringResource(R.string.dk_key_type_b_pattern), item.typeB)
    }
    // The transparent placeholder has the same style and six-character width as formatIndex
    // output, so type lines start in the same column as hex lines.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Invisible placeholder taking the width of the index column
        Text(
            text = " D0A1 ",
            color = Color.Transparent,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.index,
            maxLines = 1,
            style = tightLineStyle,
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MonoLine(
                text = AnnotatedString(typeALine),
                color = textColor,
                fontFamily = fonts.mono,
            )
            MonoLine(
                text = AnnotatedString(typeBLine),
                color = textColor,
                fontFamily = fonts.mono,
            )
        }
    }
}

@Composable
private fun HexRow(item: IKeyDiffHexItem, filter: String?, fonts: KeyDiffFonts) {
    // 1 maps to red, 2 to the accent colour, and every other value to the default dark colour. The
    // chosen colour applies to both the A and the B line.
    val textColor = when (item.diffType) {
        1 -> colorResource(R.color.colorRed)
        2 -> colorResource(R.color.colorAccent)
        else -> colorResource(R.color.colorPrimaryDark)
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The index column keeps the dark colour whatever the diffType, so only the hex text shows
        // the difference.
        Text(
            text = formatIndex(item.index),
            color = colorResource(R.color.colorPrimaryDark),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.index,
            maxLines = 1,
            style = tightLineStyle,
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MonoLine(
                text = highlightedHex(stringResource(R.string.dk_hex_a_pattern), item.hexA, filter),
                color = textColor,
                fontFamily = fonts.mono,
            )
            MonoLine(
                text = highlightedHex(stringResource(R.string.dk_hex_b_pattern), item.hexB, filter),
                color = textColor,
                fontFamily = fonts.mono,
            )
        }
    }
}

/**
 * Long lines are clipped at the row edge instead of wrapping, which keeps each row two lines tall.
 */
@Composable
private fun MonoLine(text: AnnotatedString, color: Color, fontFamily: FontFamily) {
    Text(
        text = text,
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        overflow = TextOverflow.Clip,
        maxLines = 1,
        style = tightLineStyle,
    )
}

/**
 * listState is supplied by the caller, so the caller controls and keeps the scroll position.
 * filter is passed unchanged to every hex row.
 */
@Composable
fun KeyDiffList(items: List<KeyDiffItem>, filter: String?, listState: LazyListState) {
    val fonts = rememberKeyDiffFonts()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
    ) {
        // Rows are keyed by position only, so a row's composition state follows its index when the
        // list changes. Code and dump items both go through HexRow via IKeyDiffHexItem.
        items(items.size) { index ->
            when (val item = items[index]) {
                is KeyDiffItem.TitleKeyDiffItem -> TitleRow(item)
                is KeyDiffItem.KeyTypeKeyDiffItem -> TypeRow(item = item, fonts = fonts)
                is KeyDiffItem.KeyCodeKeyDiffItem -> HexRow(item = item, filter = filter, fonts = fonts)
                is KeyDiffItem.KeyDumpKeyDiffItem -> HexRow(item = item, filter = filter, fonts = fonts)
            }
        }
    }
}
