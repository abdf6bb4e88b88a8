/*
 * Packages the bookmark list's rendering inputs as a LazyListScope function. When the lazy list
 * builds its content, invoke forwards every captured value, together with the scope, to
 * bookmarkListItems. The values are fixed at construction, so the list shows the items and flags
 * this instance was built with.
 */
package ru.sylarix.express.mvp.database.bookmarks.list

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.hapticfeedback.HapticFeedback
import sh.calvin.reorderable.ReorderableLazyListState

internal class BookmarkListScopeLambda(
    private val items: List<BookmarkUi>,
    private val reorderState: ReorderableLazyListState,
    private val highlightedId: Long?,
    private val dragEnabled: Boolean,
    private val haptic: HapticFeedback,
    private val onDragStopped: () -> Unit,
    private val actions: BookmarkRowActions,
    private val resolveMenuState: (BookmarkUi) -> BookmarkMenuState,
    private val readOnly: Boolean,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Arguments are passed by name, so the two Boolean flags, dragEnabled and readOnly, cannot
        // be swapped by position.
        bookmarkListItems(
            items = items,
            reorderState = reorderState,
            highlightedId = highlightedId,
            dragEnabled = dragEnabled,
            haptic = haptic,
            onDragStopped = onDragStopped,
            actions = actions,
            resolveMenuState = resolveMenuState,
            readOnly = readOnly,
            scope = scope,
        )
    }
}
