/*
 * Builds the item lambda for the keys lazy list: for each index it takes the KeyUi from items and
 * draws it with KeyRow. Read-only lists get a plain row at 2.dp elevation. Editable lists wrap
 * each row in ReorderableItem, lift it to 8.dp while it is dragged, and attach a long-press drag
 * handle. That handle plays haptic feedback when a drag starts and calls onDragStopped when it
 * ends.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

// Read-only lists show plain rows; otherwise rows can be reordered by a long-press drag.
fun KeysListItemContent(
    items: List<KeyUi>,
    readOnly: Boolean,
    busy: Boolean,
    actions: KeyRowActions,
    icons: KeyIcons,
    reorderState: ReorderableLazyListState,
    haptic: HapticFeedback,
    onDragStopped: () -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val ui = items[index]
    if (readOnly) {
        // The row gets a bare Modifier, so it has no drag handle and cannot be moved.
        KeyRow(
            ui = ui,
            index = index,
            busy = busy,
            actions = actions,
            icons = icons,
            elevation = 2.dp,
            modifier = Modifier,
            readOnly = true,
        )
    } else {
        // Keying by ui.id lets the reorder state follow the same row as its index changes during a
        // move.
        ReorderableItem(reorderState, key = ui.id) { isDragging ->
            KeyRow(
                ui = ui,
                index = index,
                busy = busy,
                actions = actions,
                icons = icons,
                elevation = if (isDragging) 8.dp else 2.dp,
                Modifier.longPressDraggableHandle(
                    onDragStarted = { haptic.performHapticFeedback(HapticFeedbackType.LongPress) },
                    onDragStopped = { onDragStopped() },
                ),
            )
        }
    }
}
