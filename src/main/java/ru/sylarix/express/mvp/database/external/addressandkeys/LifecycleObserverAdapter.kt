/*
 * Adapts a plain Kotlin function to an androidx Observer and forwards each changed value to it.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class LifecycleObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Adapters that wrap the same function compare equal, so an observer rebuilt from that
     * function matches the registered one, and hashCode follows the same delegate.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
                other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
