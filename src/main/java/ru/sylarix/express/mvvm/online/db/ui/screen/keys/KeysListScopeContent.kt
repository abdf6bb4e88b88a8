/*
 * Stores the list data and drag settings. When invoked on a LazyListScope, it passes them with
 * that scope to keysListContent, which fills the lazy list.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.hapticfeedback.HapticFeedback
import sh.calvin.reorderable.ReorderableLazyListState

// Content lambda of the keys LazyColumn.
class KeysListScopeContent(
    val keys: List<KeyUi>,
    val readOnly: Boolean,
    val busy: Boolean,
    val actions: KeyRowActions,
    val icons: KeyIcons,
    val reorderState: ReorderableLazyListState,
    val haptic: HapticFeedback,
    val onDragStopped: () -> Unit,
) : Function1<LazyListScope, Any?> {
    /**
     * The scope is passed last, and the result of keysListContent is returned unchanged.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return keysListContent(keys, readOnly, busy, actions, icons, reorderState, haptic, onDragStopped, scope)
    }
}
