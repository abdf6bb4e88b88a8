/*
 * Renders saved keys as cards in a scrollable Compose list that can be reordered by dragging.
 * KeysList turns each KeyUi into a KeyRow, wrapping it in a ReorderableItem unless the list is
 * read-only. It reports moves by index through onMove and the end of a drag through onDragStopped.
 * KeyRow and KeyDescription read their painters from LocalKeyRowIcons, so callers must provide
 * KeyRowIcons above them. Actions and the menu state come from the caller: resolveMenuState runs
 * each time a row's overflow button is tapped, just before the menu opens.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

private val AccentColor = Color(Icons.COLOR_ACCENT)

private val MainColor = Color(Icons.COLOR_MAIN)

/**
 * The default factory calls error, so reading current without a CompositionLocalProvider for this
 * local throws IllegalStateException; KeyPreviewContainer shows the required wrapping.
 */
val LocalKeyRowIcons = staticCompositionLocalOf<KeyRowIcons> { error("LocalKeyRowIcons not provided") }

/**
 * Строка ключа в списке. Действия и состояние меню приходят от вызывающего кода
 * через [KeyRowActions] и [resolveMenuState].
 */
@Composable
private fun KeyRow(
    ui: KeyUi,
    index: Int,
    highlighted: Boolean,
    showDates: Boolean,
    actions: KeyRowActions,
    resolveMenuState: (KeyUi, Int) -> KeyMenuState,
    transformTitle: String,
    elevation: Dp = 2.dp,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false
) {
    val icons = LocalKeyRowIcons.current
    // A highlighted row draws only its name in the accent colour; the description and date keep
    // MainColor.
    val nameColor = if (highlighted) AccentColor else MainColor

    // Both values are remembered per row composition, so each card keeps its own menu state.
    var menuOpen by remember { mutableStateOf(false) }
    // This all-false state is only a placeholder until the first tap; the click handler replaces
    // it before the menu is shown.
    var menuState by remember { mutableStateOf(KeyMenuState(false, false, false, false, false, false)) }

    // The caller's modifier comes after the card's own width and padding and before the click
    // handler, so in the reorderable list the long-press drag handle shares the card with the tap
    // that calls onSend.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .then(modifier)
            .clickable { actions.onSend(ui) },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation)
    ) {
        // The fixed 48.dp height holds the two single-line texts; the optional date row sits
        // outside it, so the card is taller only when a date is shown.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(start = 8.dp, end = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Нумерованное имя над описанием ключа.
            Column(modifier = Modifier.weight(1f)) {
                // index is zero-based, so the first key is shown as "1. name".
                Text(
                    text = "${index + 1}. ${ui.nameText}",
                    color = nameColor,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle
                )

                KeyDescription(ui.descriptionText, ui.showSearchIcon)
            }

            // Read-only rows drop the overflow button and its menu entirely, but tapping the card
            // still calls onSend.
            if (!readOnly) {
                // Кнопка контекстного меню; само меню привязано к ней.
                Box(modifier = Modifier.clickable {
                    // The state is resolved on every open, not on composition, so it reflects the
                    // row's current index and data; after a drag, the same key can get a different
                    // state.
                    menuState = resolveMenuState(ui, index)
                    menuOpen = true
                }) {
                    Image(
                        painter = icons.overflow,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 9.dp)
                            .size(24.dp)
                    )

                    // The menu is composed inside the button's Box so it anchors there; it stays
                    // composed but is visible only while menuOpen is true, and dismissing clears
                    // that flag.
                    KeyContextMenu(
                        expanded = menuOpen,
                        key = ui,
                        state = menuState,
                        transformTitle = transformTitle,
                        actions = actions,
                        onDismiss = { menuOpen = false }
                    )
                }
            }
        }

        // Дата показывается, только если включён показ дат и она задана.
        if (showDates && ui.dateText != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 18.dp, bottom = 4.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = ui.dateText,
                    color = MainColor,
                    fontFamily = FontFamily.SansSerif,
                    fontStyle = FontStyle.Italic,
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle
                )
                Image(
                    painter = icons.date,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .size(12.dp)
                )
            }
        }
    }
}

/* Описание ключа: при showSearchIcon перед текстом рисуется значок поиска. */
@Composable
private fun KeyDescription(description: String, showSearchIcon: Boolean) {
    // Without the icon, plain text is drawn and no annotated string or inline content is built.
    if (!showSearchIcon) {
        Text(
            text = description,
            color = MainColor,
            fontFamily = FontFamily.SansSerif,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = tightLineStyle
        )
        return
    }

    // The painter is read outside remember so the inline Image always uses the currently provided
    // icon, even though the annotated string is cached.
    val searchIcon = LocalKeyRowIcons.current.searchMatch
    // Keyed on the description, so the string is rebuilt only when the text changes; the icon
    // lives in inlineContent, not in the string.
    val annotated = remember(description) {
        buildAnnotatedString {
            // The id "search" must match the key in the inlineContent map below, or the
            // placeholder stays empty; "[s]" is the alternate text for that slot.
            appendInlineContent("search", "[s]")
            append(" ")
            append(description)
        }
    }
    // The placeholder is a 14.sp square, the same as the font size, so the icon takes the space of
    // one glyph and is centred on the line.
    val inlineContent = mapOf(
        "search" to InlineTextContent(
            Placeholder(14.sp, 14.sp, PlaceholderVerticalAlign.TextCenter)
        ) {
            Image(
                painter = searchIcon,
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )
        }
    )
    Text(
        text = annotated,
        color = MainColor,
        fontFamily = FontFamily.SansSerif,
        fontSize = 14.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        inlineContent = inlineContent,
        style = tightLineStyle
    )
}

/**
 * Перетаскиваемый список строк ключей. При [readOnly] перетаскивание выключено,
 * а контекстное меню скрыто.
 */
@Composable
fun KeysList(
    keys: List<KeyUi>,
    selectedId: Long?,
    showDates: Boolean,
    listState: LazyListState,
    actions: KeyRowActions,
    resolveMenuState: (KeyUi, Int) -> KeyMenuState,
    transformTitle: String,
    onMove: (Int, Int) -> Unit,
    onDragStopped: () -> Unit,
    readOnly: Boolean = false
) {
    val haptic = LocalHapticFeedback.current
    // Moves are reported as item indexes in keys, for example dragging the third row above the
    // first gives onMove(2, 0); the list shows the new order only once the caller changes keys.
    val reorderableState = rememberReorderableLazyListState(listState) { from, to ->
        onMove(from.index, to.index)
    }

    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Item keys are the ids, and ReorderableItem below uses the same key; ids must be unique
        // within keys, because LazyColumn rejects duplicate keys.
        itemsIndexed(keys, key = { _, it -> it.id }) { index, item ->
            @Suppress("KotlinConstantConditions")
            if (readOnly) {
                KeyRow(
                    ui = item,
                    index = index,
                    highlighted = item.id == selectedId,
                    showDates = showDates,
                    actions = actions,
                    resolveMenuState = resolveMenuState,
                    transformTitle = transformTitle,
                    readOnly = true
                )
            } else {
                // isDragging drives the card elevation, which animates from 2.dp to 16.dp while
                // the row is held and back when released.
                ReorderableItem(reorderableState, key = item.id) { isDragging ->
                    val elevation by animateDpAsState(
                        targetValue = if (isDragging) 16.dp else 2.dp,
                        label = "dragElevation"
                    )
                    // The effect restarts on every change of isDragging but gives haptic feedback
                    // only when a drag begins, not when it ends.
                    LaunchedEffect(isDragging) {
                        if (isDragging) {
                            haptic.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
                        }
                    }
                    // A long press on the card starts the drag; on release the GestureEnd haptic
                    // plays, then onDragStopped is reported once, after the moves already sent
                    // through onMove.
                    KeyRow(
                        ui = item,
                        index = index,
                        highlighted = item.id == selectedId,
                        showDates = showDates,
                        actions = actions,
                        resolveMenuState = resolveMenuState,
                        transformTitle = transformTitle,
                        elevation = elevation,
                        modifier = Modifier.longPressDraggableHandle(
                            onDragStarted = {
                                haptic.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
                            },
                            onDragStopped = {
                                haptic.performHapticFeedback(HapticFeedbackType.GestureEnd)
                                onDragStopped()
                            }
                        )
                    )
                }
            }
        }
    }
}

/* Обёртка превью: тема приложения и иконки-заглушки из цветных прямоугольников. */
@Composable
private fun KeyPreviewContainer(content: @Composable () -> Unit) {
    // Previews get the app theme plus flat colour painters, because real icons are only supplied
    // through LocalKeyRowIcons.
    IkeyTheme {
        val painter = ColorPainter(MainColor)
        // One MainColor painter fills two of the three icon slots, and an AccentColor painter
        // fills the remaining one.
        val icons = KeyRowIcons(
            painter,
            ColorPainter(AccentColor),
            painter
        )
        CompositionLocalProvider(LocalKeyRowIcons provides icons) { content() }
    }
}

/**
 * Each preview key carries a freshly constructed KeysModel, so previews depend only on the display
 * strings and flags.
 */
private fun previewKey(
    id: Long,
    nameText: String,
    descriptionText: String,
    showSearchIcon: Boolean = false,
    dateText: String? = null
): KeyUi = KeyUi(id, KeysModel(), nameText, descriptionText, showSearchIcon, dateText)

/**
 * The three keys cover a date line, the inline search icon, and a name long enough to be cut off
 * with an ellipsis.
 */
private val previewKeys = listOf(
    previewKey(1, "Ключ подъезда", "EM-Marin: 00 12 34 56 78",
        dateText = "Изменён: 12.10.22 10:20"),
    previewKey(2, "Mifare сектор", "MF: AA BB CC DD", showSearchIcon = true),
    previewKey(3, "Очень длинное имя ключа для проверки переполнения текста",
        "Dallas: 01 02 03 04 05 06 07")
)

/**
 * Every action is a no-op, so taps and menu items in previews do nothing.
 */
private val previewActions = KeyRowActions(
    onSend = {}, onEmulate = {}, onEdit = {}, onWriteUidUltralight = {},
    onCopyId = {}, onTransform = {}, onShare = {}, onMaxPriority = {},
    onAddToComparison = {}, onImfCheck = {}, onExportBin = {}, onImportBin = {}, onCopyKeyTo = {}, onDeleteKey = {}
)
/**
 * Only the third flag depends on position: index 0 gives false, and any later index such as 1 or 2
 * gives true.
 */
private val previewResolveMenuState = { _: KeyUi, index: Int ->
    KeyMenuState(true, false, index != 0, true, false, false)
}

/**
 * Unhighlighted first key with showDates on and a dateText, so the date row and date icon appear.
 */
@Preview
@Composable
private fun KeyRowBasePreview() = KeyPreviewContainer {
    KeyRow(
        ui = previewKeys[0], index = 0, highlighted = false, showDates = true,
        actions = previewActions, resolveMenuState = previewResolveMenuState, transformTitle = "sMt"
    )
}

/**
 * Highlighted second key: the name uses AccentColor and the search icon precedes the description;
 * its dateText is null, so no date row is drawn despite showDates.
 */
@Preview
@Composable
private fun KeyRowSearchPreview() = KeyPreviewContainer {
    KeyRow(
        ui = previewKeys[1], index = 1, highlighted = true, showDates = true,
        actions = previewActions, resolveMenuState = previewResolveMenuState, transformTitle = "700GoTm"
    )
}

/**
 * selectedId 1L highlights only the first key, and since onMove ignores moves and keys never
 * changes, a drag in this preview does not keep the new order.
 */
@Preview
@Composable
private fun KeysListPreview() = KeyPreviewContainer {
    KeysList(
        keys = previewKeys,
        selectedId = 1L,
        showDates = true,
        listState = rememberLazyListState(),
        actions = previewActions,
        resolveMenuState = previewResolveMenuState,
        transformTitle = "700GoTm",
        onMove = { _, _ -> },
        onDragStopped = {}
    )
}
