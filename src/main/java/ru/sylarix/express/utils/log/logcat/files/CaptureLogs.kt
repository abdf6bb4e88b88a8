/*
 * Runs a logcat capture session alongside a background storage-maintenance job in the caller's
 * scope. It mirrors each connection change into the logger's state and writes every captured line
 * to the store.
 */
package ru.sylarix.express.utils.log.logcat.files

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.captureLogs(
    session: LogcatProcessCapture,
    logger: LogcatFilesLogger,
) {
    val maintenance = launch { logger.maintainStorage(this, session) }
    try {
        session.run(
            onConnection = { connected, error ->
                logger.mutableState.update {
                    it.copy(recording = connected, error = error)
                }
                if (error != null) {
                    logger.diagnostics.e(
                        "Logcat disconnected; retrying",
                        error,
                    )
                }
            },
            onLine = { line -> logger.appendLog(line) },
        )
    } catch (error: Throwable) {
        // Maintenance is cancelled and awaited before rethrowing, so it never outlives a failed
        // session.
        maintenance.cancelAndJoin()
        throw error
    }
    maintenance.cancelAndJoin()
}
