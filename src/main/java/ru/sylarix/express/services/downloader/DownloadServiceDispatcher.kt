/*
 * Declares the download task queue and per-task state tracking, with suspending enqueue, dequeue
 * and next-task operations.
 */
package ru.sylarix.express.services.downloader

interface DownloadServiceDispatcher {

    suspend fun enqueue(task: DownloadTask)

    suspend fun dequeue(taskId: String)

    suspend fun getNextTask(): DownloadTask?

    fun getTaskState(taskId: String): DownloadTaskState?

    fun onTaskStateChange(state: DownloadTaskState)

    fun getQueueSize(): Int

}
