/*
 * Emits one lazy-list row per KeyUi, keyed by its id, as either a static row or a drag-reorderable
 * one. In read-only mode each row is drawn with interactions disabled. Otherwise the row is
 * wrapped in ReorderableItem bound to the shared reorderState, and a long press on its handle
 * starts a drag with haptic feedback. In both branches a row is highlighted when its id equals
 * highlightedKeyId.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

internal fun LazyListScope.keysListContent(
    list: List<KeyUi>,
    readOnly: Boolean,
    highlightedKeyId: Long?,
    showDates: Boolean,
    actions: KeyRowActions,
    resolveMenuState: (KeyUi, Int) -> KeyMenuState,
    transformTitle: String,
    reorderState: ReorderableLazyListState,
    haptic: HapticFeedback,
    onDragStopped: () -> Unit
) {
    // Keys come from item.id, so the lazy key and the ReorderableItem key match; ids must be
    // unique because the lazy list rejects duplicate keys.
    items(
        count = list.size,
        key = KeysListItemKey(
            key = { index: Int, item: KeyUi -> item.id },
            items = list
        ),
        contentType = KeysListItemType(list)
    ) { index ->
        val item = list[index]
        if (readOnly) {
            // A null highlightedKeyId never equals a Long id, so no row is highlighted then.
            val highlighted = highlightedKeyId == item.id
            KeyRow(
                item = item,
                index = index,
                highlighted = highlighted,
                showDates = showDates,
                actions = actions,
                resolveMenuState = resolveMenuState,
                transformTitle = transformTitle,
                disableInteractions = true
            )
        } else {
            // ReorderableItem needs the same key as the lazy item to follow this row while it
            // moves.
            ReorderableItem(
                state = reorderState,
                key = item.id
            ) { isDragging ->
                val rowHighlighted = highlightedKeyId == item.id
                // Remembered per haptic instance so the handle gets a stable lambda across
                // recompositions; the drag start offset is ignored.
                val dragStarted = remember(haptic) {
                    { _: Offset ->
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                }
                // Rebuilt only when onDragStopped changes; it just forwards the end of the drag to
                // the caller.
                val dragStopped = remember(onDragStopped) { { onDragStopped() } }
                // Elevation rises from 2.dp to 8.dp while this row is being dragged.
                KeyRow(
                    item = item,
                    index = index,
                    highlighted = rowHighlighted,
                    showDates = showDates,
                    actions = actions,
                    resolveMenuState = resolveMenuState,
                    transformTitle = transformTitle,
                    stickyElevation = if (isDragging) 8.dp else 2.dp,
                    dragModifier = Modifier.longPressDraggableHandle(
                        onDragStarted = dragStarted,
                        onDragStopped = dragStopped
                    )
                )
            }
        }
    }
}
