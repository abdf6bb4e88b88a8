/*
 * Scrolls a list state to a given index, logging the error instead of throwing if scrolling fails.
 */
package ru.sylarix.express.mvp.database.external.house

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun HousesFragment.restoreListPosition(state: LazyListState, target: Int) {
    try {
        state.scrollToItem(target)
    } catch (e: Throwable) {
        l.e("Failed to restore list position:", e)
    }
}
