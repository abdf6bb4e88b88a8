/*
 * Adapts a Kotlin (Any?) -> Unit function to a LiveData Observer and also implements
 * FunctionAdapter.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Holds the function itself as identity, so equality and hashing depend on it rather than on the
 * wrapper.
 */
internal class OnlineDbHostFragmentObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
        FunctionAdapter {

    override fun onChanged(value: Any?): Unit = function.invoke(value)

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers around the same function object compare equal, so a new wrapper matches one
     * already registered wherever observers are compared with equals.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    /**
     * Kept consistent with equals by hashing the same delegate.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()

}
