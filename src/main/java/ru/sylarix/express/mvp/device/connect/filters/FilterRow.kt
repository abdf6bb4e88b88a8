/*
 * Renders a reorderable, height-capped list of filter rows with Jetpack Compose. FilterList wraps
 * each FilterUi in a ReorderableItem keyed by its id, and a long press on a row starts a drag.
 * Moves are reported to onMove as list indexes, with onDragStart and onDragStopped called around
 * each drag. Every FilterRow reads its close icon from LocalFilterRowIcons, so a provider must sit
 * above the list. Row taps, checkbox toggles and deletions are routed through FilterRowActions,
 * and the preview helpers wrap content in the theme with a plain colored painter as the icon.
 */
package ru.sylarix.express.mvp.device.connect.filters

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.ui.compose.IkeyCheckbox
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

private val MainColor = androidx.compose.ui.graphics.Color(Icons.COLOR_MAIN)

/**
 * The local has no default value, so reading it where no provider exists throws an error with this
 * message.
 */
val LocalFilterRowIcons: ProvidableCompositionLocal<FilterRowIcons> = staticCompositionLocalOf<FilterRowIcons> {
    error("LocalFilterRowIcons not provided")
}

@Composable
private fun FilterRow(
    ui: FilterUi,
    actions: FilterRowActions,
    elevation: Dp = 2.dp,
    modifier: Modifier = Modifier
) {
    // Resolved during composition. This is the point that fails if no LocalFilterRowIcons provider
    // sits above the row.
    val icons = LocalFilterRowIcons.current

    // The caller's modifier is chained before clickable. From FilterList it carries the long-press
    // drag handle, so dragging and tapping attach to the same padded card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 2.dp)
            .then(modifier)
            .clickable { actions.onRowClick() },
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(
            defaultElevation = elevation
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Built-in filters keep the slot but hide the delete button
            Box(
                modifier = Modifier
                    .alpha(if (ui.isBuiltIn) 0f else 1f)
                    .then(
                        if (ui.isBuiltIn) Modifier
                        else Modifier.clickable { actions.onDelete(ui) }
                    )
                    .padding(start = 1.dp, end = 15.dp)
            ) {
                Image(
                    painter = icons.close,
                    contentDescription = null,
                    modifier = Modifier.size(10.dp)
                )
            }

            // The string is cached and rebuilt only when the name or uid text changes. For
            // example, name "Door" with uid "11:22:33" becomes "Door (11:22:33)", and only "Door"
            // is medium weight.
            val annotated = remember(ui.nameText, ui.uidText) {
                buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Medium,
                        )
                    ) { append(ui.nameText) }
                    // The suffix is appended outside withStyle, so it uses the Text's default
                    // weight. A null uid appends nothing at all.
                    ui.uidText?.let { append(" ($it)") }
                }
            }

            // The text takes all width left between the delete slot and the checkbox. Long names
            // are cut to one line with an ellipsis instead of pushing the checkbox out.
            Text(
                text = annotated,
                modifier = Modifier.weight(1f),
                color = MainColor,
                fontSize = 14.sp,
                fontFamily = FontFamily.SansSerif,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = tightLineStyle
            )

            // Both the box click and the checkbox's onCheckedChange call onToggleActive with the
            // same ui. The new checked value is discarded, so the handler must work out the
            // flipped state from ui.isActive itself.
            Box(
                modifier = Modifier
                    .clickable { actions.onToggleActive(ui) }
                    .padding(start = 6.dp)
            ) {
                IkeyCheckbox(checked = ui.isActive, onCheckedChange = { actions.onToggleActive(ui) }, modifier = Modifier.requiredSize(20.dp))
            }
        }
    }
}

@Composable
fun FilterList(
    filters: List<FilterUi>,
    listState: LazyListState,
    actions: FilterRowActions,
    onMove: (Int, Int) -> Unit,
    onDragStopped: () -> Unit,
    onDragStart: () -> Unit,
    maxHeight: Dp = 240.dp
) {
    // The LazyColumn holds only the filter items, so from.index and to.index equal positions in
    // filters. The row shown at each position comes only from filters, so the list changes only
    // when onMove's caller updates it.
    val reorderState = rememberReorderableLazyListState(lazyListState = listState) { from, to ->
        onMove(from.index, to.index)
    }

    // Up to maxHeight the list grows with its content. Beyond that it scrolls inside the capped
    // height.
    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = maxHeight),
        contentPadding = PaddingValues(vertical = 2.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // The id serves as the LazyColumn key and the ReorderableItem key, so ids must be unique
        // across filters. While a row is dragged its elevation rises from 2dp to 8dp.
        items(filters, key = { it.id }) { ui ->
            ReorderableItem(reorderState, ui.id) { isDragging ->
                FilterRow(
                    ui = ui,
                    actions = actions,
                    elevation = if (isDragging) 8.dp else 2.dp,
                    modifier = Modifier.longPressDraggableHandle(
                        onDragStarted = { onDragStart() },
                        onDragStopped = { onDragStopped() }
                    )
                )
            }
        }
    }
}

/* ------------------ PREVIEW ------------------ */

@Composable
private fun FilterPreviewContainer(content: @Composable () -> Unit) {
    // Supplies the theme and the icon local that FilterRow requires, so previews can render rows
    // outside the app.
    IkeyTheme {
        CompositionLocalProvider(
            LocalFilterRowIcons provides FilterRowIcons(
                close = ColorPainter(androidx.compose.ui.graphics.Color(Icons.COLOR_MAIN))
            )
        ) {
            content()
        }
    }
}

/**
 * Fills a FilterUi with an empty FilterModel, because rows read only the text and flag fields.
 */
private fun previewFilter(
    id: Long,
    name: String,
    uid: String? = null,
    isActive: Boolean = true,
    isBuiltIn: Boolean = false
): FilterUi =
    FilterUi(
        id = id,
        model = FilterModel(),
        nameText = name,
        uidText = uid,
        isActive = isActive,
        isBuiltIn = isBuiltIn
    )

/**
 * Covers a built-in row with a hidden delete slot, a row with a uid suffix, and an inactive row
 * whose long name exercises the ellipsis.
 */
private val previewFilters = listOf(
    previewFilter(1, "Any iKey device", isBuiltIn = true),
    previewFilter(2, "Подъезд 1", uid = "AA:BB:CC:DD:EE:FF"),
    previewFilter(
        3,
        "Очень длинное имя фильтра для проверки переполнения",
        uid = "11:22:33",
        isActive = false
    )
)

/**
 * The callbacks do nothing, so taps and toggles in the preview leave the rows unchanged.
 */
private val previewActions = FilterRowActions(
    onToggleActive = {},
    onDelete = {},
    onRowClick = {}
)

@Composable
@Preview(name = "FilterList – basic", showBackground = true)
private fun FilterListPreview() = FilterPreviewContainer {
}
