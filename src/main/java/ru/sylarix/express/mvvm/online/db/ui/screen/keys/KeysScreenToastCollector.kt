/*
 * Passes each Int emitted by the collected flow, together with the stored context, to
 * IkeyToast.short.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.ui.compose.IkeyToast

internal class KeysScreenToastCollector(
    private val context: Context?,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        IkeyToast.short(context!!, value)
    }
}
