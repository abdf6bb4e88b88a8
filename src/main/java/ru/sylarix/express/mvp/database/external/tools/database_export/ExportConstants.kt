/*
 * Holds the fixed path of the simple export file in the app's private files directory, and an
 * integer constant named for saving that export.
 */
package ru.sylarix.express.mvp.database.external.tools.database_export

import android.content.Context
import java.io.File

class ExportConstants {

    companion object {

        private const val TEMP_FILE_NAME_SIMPLE = "export_s.ib2"


        fun simpleExportFile(ctx: Context) = File(ctx.filesDir, TEMP_FILE_NAME_SIMPLE)


        const val SAVE_DB_SIMPLE_EXPORT = 2282599

    }

}
