/*
 * Recursively deletes the snapshot directory if one was created, reporting rather than throwing
 * when deletion fails.
 */
package ru.sylarix.express.utils.log.logcat.files

import java.io.File
import java.io.IOException
import kotlin.io.deleteRecursively
import kotlin.jvm.internal.Ref

internal fun LogcatFilesLogger.deleteSnapshot(snapshotRef: Ref.ObjectRef<File?>) {
    snapshotRef.element?.let { snapshot ->
        if (!snapshot.deleteRecursively()) {
            reportError("Cannot remove log snapshot", IOException("Cannot delete $snapshot"))
        }
    }
}
