/*
 * Forwards a logcat process capture session to the logger's captureLogs routine.
 */
package ru.sylarix.express.utils.log.logcat.files

internal suspend fun LogcatFilesLogger.captureSession(session: LogcatProcessCapture) {
    captureLogs(session)
}
