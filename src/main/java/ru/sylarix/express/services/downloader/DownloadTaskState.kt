/*
 * Snapshot of one task's progress, where downloadedBytes defaults to null when omitted.
 */
package ru.sylarix.express.services.downloader

data class DownloadTaskState(
    val task: DownloadTask,
    val progress: Int,
    val sizeBytes: Int,
    val downloadedBytes: Int? = null,
    val state: DownloadState,
)
