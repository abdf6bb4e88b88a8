/*
 * Renders one bookmark row in a reorderable lazy list. invoke picks the bookmark at the given
 * index and wraps it in ReorderableItem keyed by its id. It then passes highlight, elevation and
 * an optional long-press drag handle on to BookmarkRow. All inputs are private vals captured at
 * construction, and the end of a drag is reported only through onDragStopped.
 */
package ru.sylarix.express.mvp.database.bookmarks.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

internal class BookmarkItemContent(
    private val items: List<BookmarkUi>,
    private val reorderState: ReorderableLazyListState,
    private val highlightedId: Long?,
    private val dragEnabled: Boolean,
    private val haptic: HapticFeedback,
    private val onDragStopped: () -> Unit,
    private val actions: BookmarkRowActions,
    private val resolveMenuState: (BookmarkUi) -> BookmarkMenuState,
    private val readOnly: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws IndexOutOfBoundsException.
        val bookmark = items[index]
        with(scope) {
            // The bookmark id is used as the reorder key, so each id should be unique within
            // items.
            ReorderableItem(reorderState, key = bookmark.id) { isDragging ->
            val isHighlighted = highlightedId == bookmark.id
            // A dragged row is raised to 8dp so it stands above the 2dp rows it passes over.
            val elevation = if (isDragging) 8.dp else 2.dp
            val dragModifier =
                if (dragEnabled) {
                    Modifier.longPressDraggableHandle(
                        onDragStarted = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        },
                        onDragStopped = { onDragStopped() },
                    )
                } else {
                    // A plain Modifier adds no handle, so rows cannot be dragged when dragEnabled
                    // is false.
                    Modifier
                }
            BookmarkRow(
                bookmark = bookmark,
                isHighlighted = isHighlighted,
                actions = actions,
                resolveMenuState = resolveMenuState,
                elevation = elevation,
                dragModifier = dragModifier,
                readOnly = readOnly,
            )
            }
        }
    }
}
