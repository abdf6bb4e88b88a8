/*
 * Closes the store under storageMutex; one variant reports close failures, the other attaches them
 * to an existing error.
 */
package ru.sylarix.express.utils.log.logcat.files

import kotlinx.coroutines.sync.withLock

internal suspend fun LogcatFilesLogger.closeStore() {
    try {
        storageMutex.withLock { store.close() }
    } catch (error: Throwable) {
        reportError("Cannot close log files", error)
    }
}

internal suspend fun LogcatFilesLogger.closeStore(error: Throwable) {
    try {
        storageMutex.withLock {
            store.close()
        }
    } catch (closeError: Throwable) {
        // Skips self-suppression, which addSuppressed rejects.
        if (closeError !== error) error.addSuppressed(closeError)
    }
}
