/*
 * Every minute while the scope is active, maintains the store under storageMutex and cleans
 * expired archives; any failure or cancellation stops the capture session before propagating.
 */
package ru.sylarix.express.utils.log.logcat.files

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock

internal suspend fun LogcatFilesLogger.maintainStorage(
    scope: CoroutineScope,
    session: LogcatProcessCapture,
) {
    try {
        while (scope.isActive) {
            storageMutex.withLock { store.maintain() }
            // tryLock skips archive cleanup for this pass when lifecycleMutex is held elsewhere,
            // instead of waiting.
            if (lifecycleMutex.tryLock()) {
                try {
                    archives.cleanExpired()
                } catch (error: IOException) {
                    reportError("Cannot remove expired shared logs", error)
                } finally {
                    lifecycleMutex.unlock()
                }
            }
            delay(60_000L)
        }
    } catch (error: Throwable) {
        session.stop()
        throw error
    }
}
