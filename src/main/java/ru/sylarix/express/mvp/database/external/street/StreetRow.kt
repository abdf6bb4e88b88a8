/*
 * Renders a scrollable list of streets split into sections, with each section opened by a sticky
 * header and followed by card rows that report taps. StreetsList groups the incoming StreetUi
 * items by their header. For each group it emits one StreetHeader and then one StreetRow per
 * street, and it marks a row as highlighted when its name equals highlightedStreet. Every
 * StreetRow reads its trailing chevron from LocalStreetChevron, so a caller must provide that
 * local above the list or the first row composed throws. The private functions at the end are
 * design-time previews that wrap content in the app theme and a flat colour chevron.
 */
package ru.sylarix.express.mvp.database.external.street

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

private val AccentColor = Color(Icons.COLOR_ACCENT)
private val MainColor = Color(Icons.COLOR_MAIN)
/**
 * The literal is ARGB, so the high byte 0x44 is alpha. That makes the header band translucent, and
 * rows scrolling under the sticky header show through faintly.
 */
private val HeaderBackground = Color(0x446D5A54)

// Chevron drawn at the end of every street row; callers must provide it.
val LocalStreetChevron = staticCompositionLocalOf<Painter> {
    // Throws on the first read when no provider is present. Because the local is static, replacing
    // the provided painter recomposes everything under the provider, not just the readers.
    error("LocalStreetChevron not provided")
}

/**
 * Draws one tappable card, fixed at 48dp tall, showing the street name and a chevron. The
 * highlighted flag changes only the text colour, switching it from MainColor to AccentColor.
 */
@Composable
internal fun StreetRow(
    street: StreetUi,
    highlighted: Boolean,
    onClick: () -> Unit,
) {
    val chevron = LocalStreetChevron.current
    // Padding comes before clickable in the chain, so the 4dp side margins sit outside the touch
    // target and the ripple.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(start = 16.dp, end = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the name all the width left after the 12dp chevron. With maxLines =
            // 1, an overlong name is cut with an ellipsis instead of pushing the chevron off the
            // row.
            Text(
                text = street.name,
                modifier = Modifier.weight(1f),
                color = if (highlighted) AccentColor else MainColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = tightLineStyle,
            )
            // The chevron is decorative, so contentDescription is null and accessibility services
            // read only the street name.
            Image(
                painter = chevron,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
            )
        }
    }
}

/**
 * Draws a section band of fixed 48dp height with the header string in large bold white text over
 * HeaderBackground.
 */
@Composable
internal fun StreetHeader(header: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(HeaderBackground)
            .padding(horizontal = 6.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = header,
            color = Color.White,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * listState is hoisted so the caller can read or drive the scroll position. contentPadding
 * defaults to the same 6dp used between items, so the gaps before the first and after the last
 * entry match the gaps inside.
 */
@Composable
fun StreetsList(
    streets: List<StreetUi>,
    highlightedStreet: String?,
    listState: LazyListState,
    onStreetClick: (StreetUi) -> Unit,
    contentPadding: PaddingValues = PaddingValues(vertical = 6.dp),
) {
    // Streets grouped by header, keeping the order in which headers first appear.
    val groups = remember(streets) { streets.groupBy { it.header } }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // groupBy collects streets with the same header even when they are not adjacent. For
        // example, headers A, B, A give group A with the first and third streets and group B with
        // the second, so the list shows two sections, not three. Each header value appears once,
        // so the header keys never repeat.
        groups.forEach { (header, group) ->
            stickyHeader(key = "header:$header") {
                StreetHeader(header = header)
            }
            // Rows are keyed by id, which lets the list keep scroll position and row state when
            // streets move. LazyColumn rejects duplicate keys, so ids must be unique across the
            // whole list, not just within one group.
            items(
                items = group,
                key = { it.id },
            ) { street ->
                val highlighted = highlightedStreet == street.name
                // Remembering the lambda keeps the same onClick instance across recompositions, so
                // StreetRow can be skipped when nothing about the row changed. The lambda is
                // rebuilt only when the callback or the street changes.
                val onClick = remember(onStreetClick, street) { { onStreetClick(street) } }
                // Highlighting matches by name, so every street sharing the chosen name is
                // highlighted, whatever its id.
                StreetRow(street = street, highlighted = highlighted, onClick = onClick)
            }
        }
    }
}

/**
 * Sample data for the previews. The last name is long enough to force the ellipsis in a 343dp-wide
 * row.
 */
internal val previewStreets = listOf(
    StreetUi(1L, "Ангарская"),
    StreetUi(2L, "Бориса Ручьева"),
    StreetUi(3L, "Вознесенская"),
    StreetUi(4L, "Володарского"),
    StreetUi(5L, "Газонная очень длинная улица для проверки переполнения текста"),
)

/**
 * Supplies IkeyTheme and a flat MainColor ColorPainter for LocalStreetChevron, so previewed rows
 * get a chevron and do not hit the missing-provider error.
 */
@Composable
private fun StreetPreviewContainer(content: @Composable () -> Unit) {
    IkeyTheme {
        CompositionLocalProvider(LocalStreetChevron provides ColorPainter(MainColor)) {
            content()
        }
    }
}

/**
 * The provider supplies the RowState values. Each one feeds a row its street and highlight flag,
 * with a click handler that does nothing.
 */
@Preview(name = "street-row-обычная", showBackground = true, widthDp = 343)
@Preview(name = "street-row-выбранная", showBackground = true, widthDp = 343)
@Preview(name = "street-row-переполнение", showBackground = true, widthDp = 343)
@Composable
private fun StreetRowStatesPreview(
    @PreviewParameter(provider = StreetRowStateProvider::class) state: RowState,
) = StreetPreviewContainer {
    StreetRow(street = state.street, highlighted = state.highlighted, onClick = {})
}

@Preview(name = "street-header-boundary", showBackground = true, widthDp = 343)
@Composable
private fun StreetHeaderPreview() = StreetPreviewContainer {
    // A one-letter header shows the band with minimal text.
    StreetHeader(header = "A")
}

/**
 * The same list is rendered at font scales 1, 1.5, 2 and 3 inside a 360dp-tall viewport, to show
 * how the fixed 48dp rows and headers take enlarged text.
 */
@Preview(name = "street-list-normal-1-0", showBackground = true, widthDp = 343, heightDp = 360)
@Preview(name = "street-list-normal-1-5", showBackground = true, widthDp = 343, heightDp = 360, fontScale = 1.5f)
@Preview(name = "street-list-normal-2-0", showBackground = true, widthDp = 343, heightDp = 360, fontScale = 2f)
@Preview(name = "street-list-normal-3-0", showBackground = true, widthDp = 343, heightDp = 360, fontScale = 3f)
@Composable
private fun StreetsListPreview() = StreetPreviewContainer {
    // This name matches only the first sample street, so exactly one row is highlighted.
    StreetsList(
        streets = previewStreets,
        highlightedStreet = "Ангарская",
        listState = rememberLazyListState(),
        onStreetClick = {},
    )
}

@Preview(name = "street-list-fontScale-3", showBackground = true, widthDp = 343, heightDp = 360, fontScale = 3f)
@Composable
private fun StreetsListLargeFontPreview() = StreetPreviewContainer {
    StreetsList(
        streets = previewStreets,
        highlightedStreet = "Ангарская",
        listState = rememberLazyListState(),
        onStreetClick = {},
    )
}

@Preview(name = "street-list-empty", showBackground = true, widthDp = 343, heightDp = 240)
@Composable
private fun StreetsListEmptyPreview() = StreetPreviewContainer {
    // With no streets, groupBy yields no groups, and the column shows nothing but its content
    // padding.
    StreetsList(
        streets = emptyList(),
        highlightedStreet = "",
        listState = rememberLazyListState(),
        onStreetClick = {},
    )
}
