/*
 * Snapshots the store under storageMutex, archives the copies and builds a share intent for the
 * archive.
 */
package ru.sylarix.express.utils.log.logcat.files

import android.content.Intent
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.withLock

internal suspend fun LogcatFilesLogger.createShareIntent(
    snapshotToDelete: Ref.ObjectRef<File?>,
    archiveToCleanupOnError: Ref.ObjectRef<File?>,
): Intent {
    // Each ref is set once its file exists, letting callers clean up after later failures.
    val snapshot = archives.prepareSnapshotDirectory().also { snapshotToDelete.element = it }
    val logFiles = storageMutex.withLock { store.snapshotTo(snapshot) }
    val archive = archives.createArchive(logFiles).also { archiveToCleanupOnError.element = it }
    return sharing.createIntent(archive)
}
