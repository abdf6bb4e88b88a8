package ru.sylarix.express.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Checks that a database file can be opened. The codes are those that
 * DatabaseMergeFileErrorMessages turns into messages.
 */
class DatabaseFileUtils {
    companion object {
        const val DBF_OK = 170
        const val DBF_FILE_DOES_NOT_EXIST = 176
        const val DBF_NOT_A_FILE = 177
        const val DBF_FILE_NOT_READABLE = 178
        const val DBF_FILE_NOT_WRITABLE = 179
        const val DBF_DIR_DOES_NOT_EXIST = 180
        const val DBF_DIR_NOT_A_DIRECTORY = 181
        const val DBF_DIR_NOT_READABLE = 182
        const val DBF_DIR_NOT_WRITABLE = 183
        const val DBF_STORAGE_NOT_READABLE = 184
        const val DBF_STORAGE_NOT_WRITABLE = 185
        const val DBF_UNABLE_TO_CREATE_INTERNAL_DIR = 186

        /**
         * Status of the database file at [path]: [DBF_OK] or the first problem found. Writing is
         * checked only when [writable] is set. Files outside the app's own directories also need
         * the shared storage mounted.
         */
        @JvmStatic
        fun getDatabaseFileStatus(context: Context, path: String, writable: Boolean): Int {
            val file = File(path)
            val internal = file.absolutePath.startsWith(context.filesDir.parentFile?.absolutePath ?: context.filesDir.absolutePath)
            if (!internal) {
                val state = Environment.getExternalStorageState()
                if (state != Environment.MEDIA_MOUNTED && state != Environment.MEDIA_MOUNTED_READ_ONLY) return DBF_STORAGE_NOT_READABLE
                if (writable && state != Environment.MEDIA_MOUNTED) return DBF_STORAGE_NOT_WRITABLE
            } else if (!context.filesDir.exists() && !context.filesDir.mkdirs()) {
                return DBF_UNABLE_TO_CREATE_INTERNAL_DIR
            }
            val dir = file.absoluteFile.parentFile
            if (dir != null) {
                if (!dir.exists()) return DBF_DIR_DOES_NOT_EXIST
                if (!dir.isDirectory) return DBF_DIR_NOT_A_DIRECTORY
                if (!dir.canRead()) return DBF_DIR_NOT_READABLE
                if (writable && !dir.canWrite()) return DBF_DIR_NOT_WRITABLE
            }
            if (!file.exists()) return DBF_FILE_DOES_NOT_EXIST
            if (!file.isFile) return DBF_NOT_A_FILE
            if (!file.canRead()) return DBF_FILE_NOT_READABLE
            if (writable && !file.canWrite()) return DBF_FILE_NOT_WRITABLE
            return DBF_OK
        }
    }
}
