/*
 * Adapts a one-argument function to an androidx Observer, passing each change to it;
 * FunctionAdapter exposes the function so equality and hashing follow it.
 */
package ru.sylarix.express.keysource.pick.local

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
	private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {

	override fun onChanged(value: T) {
		function(value)
	}

	override fun getFunctionDelegate(): Function<*> = function

	// Two observers are equal when they wrap the same function
	override fun equals(other: Any?): Boolean =
		other is Observer<*> && other is FunctionAdapter &&
			getFunctionDelegate() == other.getFunctionDelegate()

	/**
	 * Hashes the same delegate that equals compares.
	 */
	override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
