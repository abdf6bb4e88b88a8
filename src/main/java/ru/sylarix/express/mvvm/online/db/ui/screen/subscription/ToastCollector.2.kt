package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import android.content.Context

import kotlinx.coroutines.flow.FlowCollector

import ru.sylarix.express.ui.compose.IkeyToast

/** Показывает короткий тост для каждого полученного значения. */
private class ToastCollector(private val context: Context) : FlowCollector<Int> {
    /**
     * Every value, repeats included, shows its own toast.
     */
    override suspend fun emit(value: Int) {
        IkeyToast.short(context, value)
    }
}
