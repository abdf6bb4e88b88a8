/*
 * Renders the key list by collecting the fragment's key, highlight and date-visibility flows as
 * lifecycle-aware state, then handing them to KeysList together with the fragment's actions and
 * callbacks.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

// Key list screen content shown by AddressAndKeysFragment.
internal class AddressAndKeysContent(
    private val fragment: AddressAndKeysFragment,
) {
    @Composable
    operator fun invoke() {
        val keys by fragment.keysFlow.collectAsStateWithLifecycle()
        val highlighted by fragment.highlightFlow.collectAsStateWithLifecycle()
        val showDates by fragment.showDatesFlow.collectAsStateWithLifecycle()
        val lazyListState = rememberLazyListState()
        // The remembered list state is written back to the fragment on every recomposition, so
        // fragment code reaches the same instance.
        fragment.lazyListState = lazyListState

        // requireNotNull throws IllegalArgumentException if the fragment's rowIcons is still null
        // when this composes.
        CompositionLocalProvider(LocalKeyRowIcons provides requireNotNull(fragment.rowIcons)) {
            KeysList(
                keys = keys,
                selectedId = highlighted,
                showDates = showDates,
                listState = lazyListState,
                actions = fragment.rowActions,
                resolveMenuState = fragment.resolveMenuState,
                transformTitle = fragment.strTransformationMFSector,
                onMove = fragment::onKeyMove,
                onDragStopped = fragment::persistPriority,
            )
        }
    }
}
