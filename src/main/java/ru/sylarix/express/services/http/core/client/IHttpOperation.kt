/*
 * An asynchronous operation run under a time limit; the single-argument form takes milliseconds.
 */
package ru.sylarix.express.services.http.core.client

import java.util.concurrent.TimeUnit

interface IHttpOperation<R> {

    suspend fun run(timeout: Long, timeUnit: TimeUnit): R

    suspend fun run(timeoutMs: Long) = run(timeoutMs, TimeUnit.MILLISECONDS)

}
