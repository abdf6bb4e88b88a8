package ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy

import java.io.File

/**
 * Progress of an export: records done of the whole, the failure, or the file made.
 */
sealed class ExportProcessMessage {
    data class ExportProgress(val currentOperation: Long, val overallOperations: Long) : ExportProcessMessage()
    data class ExportError(val tr: Throwable) : ExportProcessMessage()
    data class ExportFinished(val result: File) : ExportProcessMessage()
}
