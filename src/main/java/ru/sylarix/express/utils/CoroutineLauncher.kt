package ru.sylarix.express.utils

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Launches coroutines in a scope built from a supervisor job and the given dispatcher.
 * The scope is created lazily on the first start and can be stopped and started again.
 */
class CoroutineLauncher(private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO) {
    private val started = AtomicBoolean(false)
    private lateinit var job: Job
    private lateinit var coroutineContext: CoroutineContext
    private lateinit var scope: CoroutineScope

    @Synchronized
    fun start(): CoroutineLauncher {
        // compareAndSet lets only one caller build the job and scope, and @Synchronized makes any
        // other caller wait until they are set. Repeated starts do nothing until stop is called.
        if (started.compareAndSet(false, true)) {
            job = SupervisorJob()
            coroutineContext = job + coroutineDispatcher
            scope = CoroutineScope(coroutineContext)
        }
        return this
    }

    fun stop() {
        // stop before any start has no job to cancel. A cancelled job cannot take new children, so
        // the next start builds a fresh one.
        if (this::job.isInitialized) job.cancel()
        started.set(false)
    }

    fun launch(onCancellation: ((Throwable?) -> Unit)? = null, block: suspend CoroutineScope.() -> Unit) {
        start()
        if (!started.get()) throw IllegalStateException("CoroutineLauncher: call start before using launch!")

        onCancellation?.let {
            // The handler is attached to the shared supervisor job, not to the launched coroutine.
            // It runs when the whole launcher is stopped.
            job.invokeOnCompletion(it)
        }
        // The supervisor job keeps one failing coroutine from cancelling its siblings.
        scope.launch(coroutineContext, block = block)
    }
}
