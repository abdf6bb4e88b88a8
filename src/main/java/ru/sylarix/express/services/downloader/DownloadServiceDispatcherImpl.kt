/*
 * Keeps pending download tasks in a first-in, first-out list, and keeps the latest reported state
 * for each task id. Callers add tasks with enqueue, and getNextTask removes and returns the oldest
 * task, or null when none remain.
 */
package ru.sylarix.express.services.downloader

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DownloadServiceDispatcherImpl : DownloadServiceDispatcher {
    private val queue = mutableListOf<DownloadTask>()
    private val taskStates = mutableMapOf<String, DownloadTaskState>()

    private val queueMutex = Mutex()
    private val statesMutex = Mutex()

    override suspend fun getNextTask() =
        queueMutex.withLock {
            if (queue.isEmpty()) null else queue.removeAt(0)
        }

    override suspend fun enqueue(task: DownloadTask) {
        queueMutex.withLock {
            queue.add(task)
        }
    }

    override suspend fun dequeue(taskId: String) {
        queueMutex.withLock {
            // Removes every queued task with this id, and leaves the queue unchanged when no task
            // matches.
            queue.removeAll { it.id == taskId }
        }
    }

    override fun getQueueSize() = queue.size

    override fun onTaskStateChange(state: DownloadTaskState) {
        taskStates[state.task.id] = state
    }

    override fun getTaskState(taskId: String) =
        taskStates[taskId]
}
