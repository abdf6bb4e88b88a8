/*
 * Calls onLoadMore once for each emitted index and ignores the index value.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector<T>(
    private val onLoadMore: () -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onLoadMore()
    }
}
