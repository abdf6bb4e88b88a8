/*
 * Builds the houses list screen from its owning fragment's state. The fragment's three flows are
 * collected as lifecycle-aware state, a list scroll state is created and stored back on the
 * fragment, and the fragment's row and menu icon sets are provided as composition locals around
 * HousesList.
 */
package ru.sylarix.express.mvp.database.external.house

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

internal class HousesFragmentOnCreateViewContent(
    private val fragment: HousesFragment,
) {
    @Composable
    fun Content() {
        val houses by fragment.housesFlow.collectAsStateWithLifecycle()
        val highlighted by fragment.highlightFlow.collectAsStateWithLifecycle()
        val showDates by fragment.showDatesFlow.collectAsStateWithLifecycle()

        val listState = rememberLazyListState()
        // Reassigned on every recomposition, but rememberLazyListState keeps returning the same
        // instance, so the fragment holds the scroll state that actually drives the list.
        fragment.lazyListState = listState

        CompositionLocalProvider(
            LocalHouseRowIcons provides fragment.rowIcons,
            LocalHouseMenuIcons provides fragment.menuIcons,
        ) {
            HousesList(
                houses              = houses,
                selectedId          = highlighted,
                showDates           = showDates,
                listState           = listState,
                actions             = fragment.rowActions,
                resolveWriteEmulate = fragment.resolveWriteEmulate,
            )
        }
    }
}
