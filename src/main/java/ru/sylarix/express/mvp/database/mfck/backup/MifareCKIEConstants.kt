/*
 * Holds backup request codes and resolves the fixed temporary key-backup file in the app's private
 * files directory.
 */
package ru.sylarix.express.mvp.database.mfck.backup

import android.content.Context
import java.io.File

class MifareCKIEConstants {
  companion object {
    const val BACKUP_READ_REQUEST = 3491
    private const val BACKUP_SAVE_REQUEST = 3490
    private const val TEMP_FILE_NAME = "backup.keys"

    fun tempBackupFile(ctx: Context): File {
      return File(ctx.filesDir, TEMP_FILE_NAME)
    }
  }
}
