/*
 * Opens the logger's store under storageMutex, so it cannot overlap stopStore's close.
 */
package ru.sylarix.express.utils.log.logcat.files

import kotlinx.coroutines.sync.withLock

internal suspend fun LogcatFilesLogger.openStore() {
    storageMutex.withLock {
        store.open()
    }
}
