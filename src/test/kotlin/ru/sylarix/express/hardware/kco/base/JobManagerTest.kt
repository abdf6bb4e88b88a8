package ru.sylarix.express.hardware.kco.base

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JobManagerTest {

    class Value(val n: Int) : JobFlowProvider.Result()

    private class TestJob(
        type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
        priority: Int = JobFlowProvider.NORMAL_PRIORITY,
        private val body: suspend kotlinx.coroutines.flow.FlowCollector<Value>.() -> Unit,
    ) : JobFlowProvider<Value>(type, priority) {
        override suspend fun provideFlow(): Flow<Value> = flow { body() }
        override suspend fun onFlowCompleted() {}
    }

    private fun <R> Flow<JobManager.Event<R>>.results() = runBlocking { withTimeout(5_000) { toList() } }

    @Test
    fun outcomesOfAJobFollowHowItsFlowEnds() {
        val manager = JobManager()

        // Every value is an intermediate result; the last one is the finished result.
        val finished = manager.startJob(TestJob { emit(Value(1)); emit(Value(2)) }).results()
        assertEquals(3, finished.size)
        assertTrue(finished[0].jobResult is JobResult.IntermediateResult)
        val done = finished.last().jobResult
        assertTrue(done is JobResult.Finished)
        assertEquals(2, done.result?.n)

        // An endpoint keeps the last value and the message for the user.
        val endpoint = manager.startJob(TestJob {
            emit(Value(7))
            throw JobFlowProvider.EndpointThrowable("title", "message")
        }).results().last().jobResult
        assertTrue(endpoint is JobResult.EndPoint)
        endpoint as JobResult.EndPoint
        assertEquals(7, endpoint.result?.n)
        assertEquals("message", endpoint.message)

        // A declared error and any other exception both end as errors.
        val declared = manager.startJob(TestJob { throw JobFlowProvider.ErrorThrowable("broken") })
            .results().last().jobResult as JobResult.Error
        assertEquals("broken", declared.error)
        val thrown = manager.startJob(TestJob { throw IllegalStateException("x") })
            .results().last().jobResult as JobResult.Error
        assertTrue(thrown.tr is IllegalStateException)
        assertFalse(manager.isBusy)
    }

    @Test
    fun uiJobsRunOneAtATime() = runBlocking {
        val manager = JobManager()
        val started = CompletableDeferred<Unit>()
        val running = manager.startJob(TestJob { started.complete(Unit); awaitCancellation() })
        withTimeout(5_000) { started.await() }
        assertTrue(manager.isBusy)

        // A job of the same priority is refused, a background job runs beside it.
        val refused = manager.startJob(TestJob { emit(Value(1)) }).results().single().jobResult
        assertTrue(refused is JobResult.OtherJobRunning)
        val background = manager.startJob(TestJob(JobFlowProvider.Type.BACKGROUND) { emit(Value(3)) })
            .results().last().jobResult
        assertEquals(3, background.result?.n)

        // A job of higher priority cancels the running one and then runs.
        val urgent = manager.startJob(TestJob(priority = JobFlowProvider.HIGH_PRIORITY) { emit(Value(5)) })
        assertTrue(withTimeout(5_000) { running.last() }.jobResult is JobResult.CanceledByPriority)
        assertEquals(5, urgent.results().last().jobResult.result?.n)

        // A refused job with tries left starts once the running one is cancelled by the user.
        val blocker = CompletableDeferred<Unit>()
        val second = manager.startJob(TestJob { blocker.complete(Unit); awaitCancellation() })
        withTimeout(5_000) { blocker.await() }
        val waiting = manager.startJob(TestJob { emit(Value(9)) }, tries = 20)
        manager.cancelJob()
        assertTrue(withTimeout(5_000) { second.first { it.isFinal } }.jobResult is JobResult.CanceledByUser)
        assertEquals(9, waiting.results().last().jobResult.result?.n)
    }

    @Test
    fun aJobCancelledWhileWaitingForTheOneItReplacesEnds() = runBlocking {
        val manager = JobManager()
        val started = CompletableDeferred<Unit>()
        val release = CompletableDeferred<Unit>()
        // The running job takes a while to end once cancelled.
        manager.startJob(TestJob {
            try {
                started.complete(Unit)
                awaitCancellation()
            } finally {
                withContext(NonCancellable) { release.await() }
            }
        })
        withTimeout(5_000) { started.await() }
        val urgent = manager.startJob(TestJob(priority = JobFlowProvider.HIGH_PRIORITY) { emit(Value(5)) })
        // The user cancels the new job while it still waits for the old one to end.
        delay(300)
        manager.cancelJob()
        try {
            assertTrue(withTimeout(5_000) { urgent.first { it.isFinal } }.jobResult is JobResult.CanceledByUser)
        } finally {
            release.complete(Unit)
        }
    }
}
