/*
 * Contract for one export run: start streams ExportProcessMessage values to the callback, and
 * abort stops them.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy

import java.io.File

import ru.sylarix.express.utils.log.ILogger

interface IExportArchiveStrategy {
    companion object {
        const val EXPORT_OPTION_IKEYBASE_DESKTOP_XML = 0xE4
    }

    fun strategyId(): Int
    fun start(onMessage: (ExportProcessMessage) -> Unit)
    fun abort()
    val exportParameters: ExportParameters
    val temporaryFile: File
    val l: ILogger
}
