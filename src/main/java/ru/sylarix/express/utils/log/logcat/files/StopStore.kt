/*
 * Closes the logger's store under storageMutex, so it cannot overlap openStore's open.
 */
package ru.sylarix.express.utils.log.logcat.files

import kotlinx.coroutines.sync.withLock

internal suspend fun LogcatFilesLogger.stopStore() {
    storageMutex.withLock {
        store.close()
    }
}
