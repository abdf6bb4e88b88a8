package ru.sylarix.express.utils.log.logcat.files

import kotlinx.coroutines.sync.withLock

internal suspend fun LogcatFilesLogger.closeStore() {
    // Any Throwable, cancellation included, is reported rather than propagated.
    try {
        storageMutex.withLock { store.close() }
    } catch (error: Throwable) {
        reportError("Cannot close log files", error)
    }
}
