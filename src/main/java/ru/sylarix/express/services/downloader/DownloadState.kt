/*
 * Lifecycle stages that a download task reports through DownloadTaskState.
 */
package ru.sylarix.express.services.downloader

enum class DownloadState {
    QUEUED,
    IN_PROGRESS,
    ERROR,
    CANCELLED_BY_USER,
    COMPLETED,
}
