package ru.sylarix.express.utils

import android.util.Log
import kotlinx.coroutines.delay

@Suppress("unused")
object Retry {
    /**
     * Повторяет block до times раз, задержка между попытками растёт в factor раз, но не больше maxDelay
     */
    @Suppress("UNCHECKED_CAST")
    suspend inline fun <T> retry(
        times: Int = Int.MAX_VALUE,
        initialDelay: Long = 100,
        maxDelay: Long = 1000,
        factor: Double = 1.0,
        block: () -> T
    ): T {
        var currentDelay = initialDelay
        var attempt = 1
        // Only times - 1 attempts are caught. With times <= 1 the block runs once and any failure
        // propagates.
        repeat(times - 1) {
            try {
                return block()
            } catch (e: Throwable) {
                Log.e("Retry", "Attempt $attempt failed")
                attempt++
            }
            delay(currentDelay)
            // Example with factor 2.0: waits of 100, 200, 400, 800, then 1000 ms. The default
            // factor of 1.0 keeps every wait at initialDelay.
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }

        // The last attempt is outside the try, so its exception reaches the caller.
        return block()
    }

    /**
     * При ошибке автоматически повторяет корутину обработки
     * Работает только для SuspendFunction что понятно...
     *
     * However if we do retryWithSpecifiedException { } around a Coroutine whose internal
     * implementation doesn't catch and handle CancellationException, this retry function
     * would wipe out cancellation requests on the scope it executes inside since it catches
     * all exceptions by default using Exception as the default expected exception type.
     *
     * @param exceptionType Type of exception to check retry with
     * @param n Retry attempts
     * @param delay Delay, in milliseconds
     * @param block The task to execute
     */

    @Suppress("UNCHECKED_CAST")
    suspend inline fun <T> retryWithSpecifiedException(
        n: Int = 3,
        delay: Long = 0L,
        exceptionType: Class<out Throwable> = Exception::class.java,
        block: suspend () -> T
    ): T {
        if (n <= 0) throw IllegalArgumentException("Retry attempts must be greater than 0!")

        repeat(n) {
            try {
                return block()
            } catch (e: Exception) {
                if (!(exceptionType.isInstance(e))) {
                    // In case of an unexpected exception just re-throw since
                    // it's probably wise to catch it outside of this catch block
                    throw e
                }

                // The exception type we expect could occur so let's check again
                if (it + 1 >= n) {
                    // On the final attempt the original exception is rethrown with no delay after
                    // it.
                    throw e
                }
                delay(delay)
            }
        }

        // Execution can't fall through to here but the compiler doesn't realize... still we have to end with a throw
        throw IllegalStateException("Failed to performed operation in $n tries")

    }

}
