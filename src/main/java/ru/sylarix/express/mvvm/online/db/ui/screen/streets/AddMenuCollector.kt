package ru.sylarix.express.mvvm.online.db.ui.screen.streets

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * ## AddMenuCollector
 *
 * Коллектор событий открытия меню.
 *
 * @property addMenuOpenState Состояние открытия меню.
 */
internal class AddMenuCollector<T>(
    private val addMenuOpenState: MutableState<Boolean>
) : FlowCollector<T> {
    /** Открывает меню при каждом событии. */
    override suspend fun emit(value: T) {
        // The event value is ignored: every emission opens the menu, even if it is already open.
        addMenuOpenState.value = true
    }
}
