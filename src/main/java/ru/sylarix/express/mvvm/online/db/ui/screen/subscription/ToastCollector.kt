/*
 * Shows each integer emitted by a collected flow as a short toast through IkeyToast, using the
 * held context.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.ui.compose.IkeyToast

private class ToastCollector(
    private val context: Context,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        IkeyToast.short(context, value)
    }
}
