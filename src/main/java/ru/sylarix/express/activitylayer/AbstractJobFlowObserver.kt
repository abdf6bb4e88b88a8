package ru.sylarix.express.activitylayer

import androidx.lifecycle.Observer

internal class AbstractJobFlowObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    // observers wrapping the same function are treated as equal
    override fun equals(other: Any?): Boolean =
        other is AbstractJobFlowObserver<*> && function == other.function

    /**
     * Hashes by the wrapped function to match equals, as hash-based collections require.
     */
    override fun hashCode(): Int = function.hashCode()
}
