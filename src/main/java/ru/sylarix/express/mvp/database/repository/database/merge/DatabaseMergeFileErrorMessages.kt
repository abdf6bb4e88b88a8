/*
 * Turns an integer error code from database file checks into a localized message for display.
 * Codes 176 through 183 insert the file path into a message pattern, 184 through 186 give fixed
 * text, and any other code falls back to a generic error message. Each string resource is read
 * from the Context only on first use and reused after that.
 */
package ru.sylarix.express.mvp.database.repository.database.merge

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.R

class DatabaseMergeFileErrorMessages(
    private val context: Context
) {

    /**
     * Lazy delegates defer each getString call until its message is first needed, and the Context
     * is kept for the life of this object.
     */
    private val dbfFileDoesNotExistsAt by lazy { context.getString(R.string.cs_dbc_dbfFileDoesNotExistsAt) }
    private val dbfFileNotAFile by lazy { context.getString(R.string.cs_dbc_dbfFileNotAFile) }
    private val dbfFileNotReadable by lazy { context.getString(R.string.cs_dbc_dbfFileNotReadable) }
    private val dbfFileNotWritable by lazy { context.getString(R.string.cs_dbc_dbfFileNotWritable) }
    private val dbfFileExternalDirDoesNotExists by lazy { context.getString(R.string.cs_dbc_dbfFileExternalDirDoesNotExists) }
    private val dbfFileExternalDirDoesNotADirectory by lazy { context.getString(R.string.cs_dbc_dbfFileExternalDirDoesNotADirectory) }
    private val dbfFileExternalDirDoesNotReadable by lazy { context.getString(R.string.cs_dbc_dbfFileExternalDirDoesNotReadable) }
    private val dbfFileExternalDirDoesNotWritable by lazy { context.getString(R.string.cs_dbc_dbfFileExternalDirDoesNotWritable) }
    private val dbfStorageNotReadable by lazy { context.getString(R.string.cs_dbc_dbfStorageNotReadable) }
    private val dbfStorageNotWritable by lazy { context.getString(R.string.cs_dbc_dbfStorageNotWritable) }
    private val dbErrorUnableToCreateInternalMemoryDir by lazy { context.getString(R.string.cs_dbc_dbErrorUnableToCreateInternalMemoryDir) }
    private val exceptionCaughtError by lazy { context.getString(R.string.cs_dbc_unexpected_connection_error_2) }

    fun getErrorMessage(error: Int, filename: String?): String {
        // A null filename becomes an empty path rather than the text "null".
        val dbfFilePath = filename ?: ""
        return when (error) {
            176 -> {
                // MessageFormat puts the path in place of the pattern's {0} placeholder, and
                // single quotes in the pattern are treated as quoting characters.
                MessageFormat.format(dbfFileDoesNotExistsAt, dbfFilePath)
            }
            177 -> {
                MessageFormat.format(dbfFileNotAFile, dbfFilePath)
            }
            178 -> {
                MessageFormat.format(dbfFileNotReadable, dbfFilePath)
            }
            179 -> {
                MessageFormat.format(dbfFileNotWritable, dbfFilePath)
            }
            180 -> {
                MessageFormat.format(dbfFileExternalDirDoesNotExists, dbfFilePath)
            }
            181 -> {
                MessageFormat.format(dbfFileExternalDirDoesNotADirectory, dbfFilePath)
            }
            182 -> {
                MessageFormat.format(dbfFileExternalDirDoesNotReadable, dbfFilePath)
            }
            183 -> {
                MessageFormat.format(dbfFileExternalDirDoesNotWritable, dbfFilePath)
            }
            184 -> {
                // These messages take no path, so the filename argument goes unused.
                dbfStorageNotReadable
            }
            185 -> {
                dbfStorageNotWritable
            }
            186 -> {
                dbErrorUnableToCreateInternalMemoryDir
            }
            else -> {
                // Any code outside 176 to 186 gets this message, including negative values.
                exceptionCaughtError
            }
        }

    }

}
