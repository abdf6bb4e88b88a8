package ru.sylarix.express.hardware.kco.base

import android.util.Log

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

/**
 * A basic class to represent a job strategy of a background task provider.
 * @param R result of this job.
 * */
abstract class JobFlowProvider<R : JobFlowProvider.Result>(
    /**
     * Kind of this job: UI or background.
     * */
    val type: Type = Type.UI,
    /**
     * Execution priority of this job
     * */
    val priority: Int = NORMAL_PRIORITY,

    /**
     * Job ID
     * */
    val uuid: UUID = UUID.randomUUID(),

    /**
     * Default kind of Dispatcher to be executed in.
     * */
    var uiDispatcher: String? = null,

    /**
     * A list of [StateProcessor] objects of this job.
     * **/
    val stateProcessors: Iterable<StateProcessor<R>> = LinkedList(),
) {

    enum class Type {
        UI,
        BACKGROUND,
    }

    /**
     * Anonymous and local classes have no canonical name, so they fall back to "Unknown job".
     */
    open fun jobName(): String = this::class.java.canonicalName ?: "Unknown job"

    /**
     * Obtains this job's flow, started after the given delay.
     * */
    fun getFlow(delay: Long): Flow<R> = flow {
        Log.i("JobFlowProvider", "Starting task ${jobName()} (delay ${delay} MS)...")
        // A zero or negative delay starts the job at once.
        if (delay > 0)
            delay(delay)
        // Items are re-emitted so the start delay and the completion hook wrap the whole inner
        // flow.
        provideFlow().collect { result ->
            emit(result)
        }
    }.onCompletion { cause ->
        onFlowCompleted()
    }

    /**
     * Job flow provider
     * */
    abstract suspend fun provideFlow(): Flow<R>

    /**
     * Being called when the job is finished in any case
     * (normal completion or an exception raised)
     * */
    abstract suspend fun onFlowCompleted()

    /**
     * Priorities rise from 0 (lowest) to 1000 (highest).
     */
    companion object {
        const val LOWEST_PRIORITY = 0
        const val CLOSE_TO_LOWEST_PRIORITY = 10
        const val LOW_PRIORITY = 100
        const val NORMAL_PRIORITY = 500
        const val HIGH_PRIORITY = 700
        const val HIGHEST_PRIORITY = 1000
    }

    abstract class Result

    /**
     * No-arg Throwable(): message and cause stay null. Read trMessage and originTr directly,
     * because printStackTrace shows no "Caused by".
     */
    class ErrorThrowable(val trMessage: String?, val originTr: Throwable? = null) : Throwable() {
        //region Example
        /**
         * Throw this exception if error was caught
         * @property trMessage - error description which could be sent to the developer and not an end user.
         * @property originTr - to be used for stack trace printing and more detailed exception report
         *
         * You may print this exception as it is like that:
         * ```
         * e.printStackTrace()
         * ```
         * */
        //endregion
    }

    interface StateProcessor<R : Result> {

        /**
         * State message processor
         * */
        fun onStateUpdated(result: JobResult<R>)
    }

    /**
     * Used as control flow rather than an error. The result is untyped, so receivers must cast it.
     */
    class FinishThrowable(val result: Any) : Throwable() {
        //region Example
        /**
         * Throw this exception to stop an execution even though it is not an error.
         * @property result - result of the job.
         */
        //endregion
    }

    /**
     * Also control flow. It carries a user-facing title and message.
     */
    class EndpointThrowable(val title: String, val userMessage: String) : Throwable() {
        //region Example
        /**
         * Throw this exception to stop an execution even though it is not an error.
         * @property title - title of the end point.
         * @property userMessage - message for the end user.
         */
        //endregion
    }
}
