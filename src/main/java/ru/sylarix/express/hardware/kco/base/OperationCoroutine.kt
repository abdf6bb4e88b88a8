package ru.sylarix.express.hardware.kco.base

import java.util.concurrent.TimeUnit

abstract class OperationCoroutine<R> {
    /**
     * Start block declaration.
     * */
    abstract suspend fun run(timeout: Long, timeUnit: TimeUnit): R

    /**
     * run(..) function without passing time unit
     * */
    suspend fun run(timeoutMs: Long): R {
        // A bare Long passed here is read as milliseconds.
        return run(timeoutMs, TimeUnit.MILLISECONDS)
    }
}
