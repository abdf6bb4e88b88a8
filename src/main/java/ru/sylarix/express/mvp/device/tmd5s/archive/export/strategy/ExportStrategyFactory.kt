/*
 * Maps an export option id to a strategy and to the file it writes. Both functions accept only
 * EXPORT_OPTION_IKEYBASE_DESKTOP_XML and throw IllegalArgumentException for any other id, which
 * the presenter turns into a view error.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy

import android.content.Context

import java.io.File

import ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy.IExportArchiveStrategy.Companion.EXPORT_OPTION_IKEYBASE_DESKTOP_XML
import ru.sylarix.express.utils.log.ILogger

class ExportStrategyFactory {

    companion object {

        private const val ARCH_EXPORT_IKEYBASE_XML: String = "tmd5s-archive.ar5s"

        fun createExportStrategy(strategy: Int, exportParameters: ExportParameters,
                                 file: File, l: ILogger): IExportArchiveStrategy =
        when (strategy) {
            EXPORT_OPTION_IKEYBASE_DESKTOP_XML -> IkeyBaseDesktopXMLExportStrategy(exportParameters, file, l)
            else -> throw IllegalArgumentException("Only EXPORT_OPTION_IKEYBASE_DESKTOP_XML (id " +
                    "$EXPORT_OPTION_IKEYBASE_DESKTOP_XML) supported right now!")
        }

        fun tempExportFile(strategy: Int, context: Context) =
        when (strategy) {
            // Fixed name in the app's private files directory, so each export overwrites the
            // previous file.
            EXPORT_OPTION_IKEYBASE_DESKTOP_XML -> File(context.filesDir, ARCH_EXPORT_IKEYBASE_XML)
            else -> throw IllegalArgumentException("Only EXPORT_OPTION_IKEYBASE_DESKTOP_XML (id " +
                    "$EXPORT_OPTION_IKEYBASE_DESKTOP_XML) supported right now!")
        }
    }
}
