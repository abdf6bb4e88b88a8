/*
 * For each upstream error, either waits retryDelay before a resubscribe or passes the error on, in
 * the shape that RxJava's retryWhen takes.
 */
package ru.sylarix.express.utils

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RXRetryDelayed(private val maxRetries: Int, private val retryDelay: Int, private val timeUnit: TimeUnit = TimeUnit.MILLISECONDS) :
        Function<Observable<out Throwable>, Observable<*>> {

    /**
     * Counts errors for the life of the instance and is never reset, so a reused instance keeps
     * its earlier count.
     */
    private var retryCount = 0

    //Повторяет запрос указанное число раз проходит паузу retryDelay
    override fun apply(attempts: Observable<out Throwable>): Observable<*> {

        return attempts.flatMap { throwable ->

            if (throwable is TimeoutException) {
                // Timeouts fail at once and are not counted.
                return@flatMap Observable.error<Any>(throwable)
            }

            retryCount++

            if (retryCount < maxRetries)
                Observable.timer(retryDelay.toLong(), timeUnit)
            else
                Observable.error<Any>(throwable)
        }
    }
}
