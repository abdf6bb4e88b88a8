/*
 * Adapts a one-argument function to the androidx Observer interface, passing each onChanged value
 * straight to that function.
 */
package ru.sylarix.express.mvp.database.external.house

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a plain function as a LiveData Observer; equality follows the wrapped function.
private class HousesFragmentSamAndroidxLifecycleObserver(private val function: Function1<Any?, Unit>) :
    Observer<Any?>,
    FunctionAdapter {
    override val functionDelegate: Function<Unit>
        get() = this.function

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        // Any Observer that is also a FunctionAdapter can match, not only this class, so two
        // separate wrappers around the same function count as equal.
        if (other !is Observer<*> || other !is FunctionAdapter
        ) {
            return false
        }
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }
}
