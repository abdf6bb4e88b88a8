/*
 * Stores every argument of keysListContent in an object that can be passed where a LazyListScope
 * content lambda is expected. Invoking it replays the stored values onto the given scope. All
 * values are fixed at construction, so a new instance is needed whenever the list, highlight,
 * flags or callbacks change.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.hapticfeedback.HapticFeedback
import sh.calvin.reorderable.ReorderableLazyListState

internal class KeysListLazyScopeLambda(
    private val list: List<KeyUi>,
    private val readOnly: Boolean,
    private val highlightedKeyId: Long?,
    private val showDates: Boolean,
    private val actions: KeyRowActions,
    private val resolveMenuState: (KeyUi, index: Int) -> KeyMenuState,
    private val transformTitle: String,
    private val reorderState: ReorderableLazyListState,
    private val haptic: HapticFeedback,
    private val onDragStopped: () -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Emits the rows into the scope the lazy list supplies, on each call.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.keysListContent(
            list = list,
            readOnly = readOnly,
            highlightedKeyId = highlightedKeyId,
            showDates = showDates,
            actions = actions,
            resolveMenuState = resolveMenuState,
            transformTitle = transformTitle,
            reorderState = reorderState,
            haptic = haptic,
            onDragStopped = onDragStopped,
        )
    }
}
