package ru.sylarix.express.utils.log.logcat.files

/**
 * Status model for logcat-to-files recording controls.
 *
 * @param enabled true when writing log files is enabled.
 * @param recording true when the capture is active.
 * @param error last known or current error, if any.
 */
data class LogcatFilesState(
    val enabled: Boolean = false,
    val recording: Boolean = false,
    val error: Throwable? = null
)
