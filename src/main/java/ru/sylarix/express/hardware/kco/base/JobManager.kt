package ru.sylarix.express.hardware.kco.base

import android.util.Log

import java.util.UUID

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs jobs. UI jobs run one at a time: a new UI job with a higher priority cancels the running one,
 * any other new UI job is refused with [JobResult.OtherJobRunning]. Background jobs run beside
 * them.
 */
class JobManager {

    /**
     * One outcome of a job, as seen by the job's caller and by the activity.
     */
    data class Event<R>(
        val jobResult: JobResult<R>,
        val name: String,
        val uuid: UUID,
        val type: JobFlowProvider.Type,
        val priority: Int,
        val uiDispatcher: String?,
    ) {
        /**
         * Every outcome but an intermediate one ends the job.
         */
        val isFinal: Boolean
            get() = jobResult !is JobResult.IntermediateResult
    }

    private enum class CancelReason { USER, PRIORITY }

    private class Running(
        val provider: JobFlowProvider<*>,
        val job: Job,
        @Volatile var cancelReason: CancelReason? = null,
    )

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val lock = Any()

    private var uiJob: Running? = null

    private val _events = MutableSharedFlow<Event<*>>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Every event of every job, for the activity that shows endpoints and errors.
     */
    val events: SharedFlow<Event<*>> = _events.asSharedFlow()

    /**
     * True while a UI job runs.
     */
    val isBusy: Boolean
        get() = synchronized(lock) { uiJob?.job?.isActive == true }

    /**
     * Starts [provider] and returns its events; the job runs whether the flow is collected or
     * not, and the flow ends with the job's final event. Its events reach [events] unless
     * [notifyActivity] is false, for a caller that tells the user itself. A UI job refused because
     * another one runs is tried again after a pause, [tries] times in all.
     */
    fun <R : JobFlowProvider.Result> startJob(
        provider: JobFlowProvider<R>,
        notifyActivity: Boolean = true,
        tries: Long = 1L,
    ): Flow<Event<R>> {
        val jobEvents = MutableSharedFlow<Event<R>>(replay = Int.MAX_VALUE)
        val result = jobEvents.transformWhile { event ->
            emit(event)
            !event.isFinal
        }

        fun event(jobResult: JobResult<R>) = Event(
            jobResult,
            provider.jobName(),
            provider.uuid,
            provider.type,
            provider.priority,
            provider.uiDispatcher,
        )

        synchronized(lock) {
            val previous = uiJob?.takeIf { provider.type == JobFlowProvider.Type.UI }
            if (provider.type == JobFlowProvider.Type.UI) {
                val running = uiJob
                if (running != null && running.job.isActive) {
                    if (provider.priority > running.provider.priority) {
                        running.cancelReason = CancelReason.PRIORITY
                        running.job.cancel()
                    } else if (tries > 1) {
                        scope.launch {
                            delay(RETRY_DELAY_MS)
                            startJob(provider, notifyActivity, tries - 1).collect { jobEvents.emit(it) }
                        }
                        return result
                    } else {
                        val refused = event(JobResult.OtherJobRunning())
                        jobEvents.tryEmit(refused)
                        if (notifyActivity) _events.tryEmit(refused)
                        return result
                    }
                }
            }

            lateinit var running: Running
            val job = scope.launch(start = CoroutineStart.LAZY) {
                run(provider, running, previous) { jobResult ->
                    val e = event(jobResult)
                    jobEvents.emit(e)
                    if (notifyActivity) _events.tryEmit(e)
                }
            }
            running = Running(provider, job)
            if (provider.type == JobFlowProvider.Type.UI) {
                uiJob = running
            }
            job.invokeOnCompletion {
                synchronized(lock) {
                    if (uiJob === running) uiJob = null
                }
            }
            job.start()
        }
        return result
    }

    /**
     * Cancels the running UI job; it ends with [JobResult.CanceledByUser].
     */
    fun cancelJob() {
        synchronized(lock) {
            uiJob?.let {
                it.cancelReason = CancelReason.USER
                it.job.cancel()
            }
        }
    }

    private suspend fun <R : JobFlowProvider.Result> run(
        provider: JobFlowProvider<R>,
        running: Running,
        previous: Running?,
        send: suspend (JobResult<R>) -> Unit,
    ) {
        var last: R? = null

        // The state processors get the job's outcome only: it carries the last result again, and
        // they take any AllOK result they get as the job's success.
        suspend fun publish(jobResult: JobResult<R>) {
            withContext(NonCancellable) {
                send(jobResult)
                if (jobResult !is JobResult.IntermediateResult && provider.stateProcessors.any()) {
                    withContext(Dispatchers.Main) {
                        provider.stateProcessors.forEach { it.onStateUpdated(jobResult) }
                    }
                }
            }
        }

        val outcome: JobResult<R> = try {
            // A UI job cancelled by priority finishes its own outcome first; a cancel while
            // waiting for it ends this job like a cancel while running.
            previous?.job?.join()
            provider.getFlow(0).collect { r ->
                last = r
                publish(JobResult.IntermediateResult(r))
            }
            JobResult.Finished(last)
        } catch (e: JobFlowProvider.FinishThrowable) {
            @Suppress("UNCHECKED_CAST")
            JobResult.Finished((e.result as? R) ?: last)
        } catch (e: JobFlowProvider.EndpointThrowable) {
            JobResult.EndPoint(last, e.title, e.userMessage)
        } catch (e: JobFlowProvider.ErrorThrowable) {
            Log.e(TAG, "Job ${provider.jobName()} failed: ${e.trMessage}", e.originTr)
            JobResult.Error(last, e.originTr, e.trMessage)
        } catch (e: TimeoutCancellationException) {
            JobResult.CanceledByTimeout(last)
        } catch (e: CancellationException) {
            when (running.cancelReason) {
                CancelReason.PRIORITY -> JobResult.CanceledByPriority(last)
                else -> JobResult.CanceledByUser(last)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Job ${provider.jobName()} failed", e)
            JobResult.Error(last, e, null)
        }
        // The UI slot is free once the outcome is known: its caller may start the next job on it.
        synchronized(lock) {
            if (uiJob === running) uiJob = null
        }
        publish(outcome)
    }

    companion object {
        private const val TAG = "JobManager"
        private const val RETRY_DELAY_MS = 500L
    }
}
