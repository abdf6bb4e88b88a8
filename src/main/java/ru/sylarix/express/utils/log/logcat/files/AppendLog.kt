/*
 * Appends one captured line to the store while holding storageMutex.
 */
package ru.sylarix.express.utils.log.logcat.files

import kotlinx.coroutines.sync.withLock

internal suspend fun LogcatFilesLogger.appendLog(line: String) {
    storageMutex.withLock { store.append(line) }
}
