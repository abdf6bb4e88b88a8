/*
 * Calls onLoadMore once for every emitted value and ignores the value itself.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import kotlinx.coroutines.flow.FlowCollector

private class LoadMoreCollector<T>(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onLoadMore()
    }
}
