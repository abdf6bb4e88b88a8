/*
 * Wraps a function as a lifecycle Observer that calls it with each changed value.
 */
package ru.sylarix.express.mvp.updates

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class UpdatesManagerObserverAdapter(private val function: (value: Any?) -> Unit):
    Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equal to any Observer that is also a FunctionAdapter with an equal delegate function, so
     * hashCode hashes that same delegate.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
