/*
 * Shared names for backup code: the temporary file name, JSON keys, a read request code and the
 * path of the temporary backup file.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import android.content.Context
import java.io.File

class BackupConstants {

    companion object {
        private const val TEMP_FILE_NAME = "backup.jsib"
        const val JSON_PLACES_NAME = "places"
        const val JSON_BOOKMARKS_NAME = "bookmarks"
        const val BACKUP_READ_REQUEST = 1491
        private const val BACKUP_SAVE_REQUEST = 1490

        /**
         * Only builds a File handle in the app's private files directory; nothing is created on
         * disk.
         */
        fun tempBackupFile(ctx: Context): File {
            return File(ctx.filesDir, TEMP_FILE_NAME)
        }
    }


}
