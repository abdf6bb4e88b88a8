/*
 * Deletes a created archive after a failure; a failed delete is attached to the original error as
 * suppressed.
 */
package ru.sylarix.express.utils.log.logcat.files

import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

internal fun cleanUpArchive(
    archiveRef: Ref.ObjectRef<File?>,
    error: Throwable,
) {
    archiveRef.element?.let { archive ->
        if (!archive.delete()) {
            error.addSuppressed(IOException("Cannot remove unused log share: $archive"))
        }
    }
}
