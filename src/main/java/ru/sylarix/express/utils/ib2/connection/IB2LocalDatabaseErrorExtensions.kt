/*
 * Turns an IB2LocalDatabaseError into text for the user. Each reason picks one string resource,
 * which is loaded through the given Context, and only the two file-location reasons get the
 * error's file path put into that text. Because it is an extension function declared inside an
 * object, callers must import it from IB2LocalDatabaseErrorExtensions.
 */
package ru.sylarix.express.utils.ib2.connection

import android.content.Context

import java.text.MessageFormat

import ru.sylarix.express.R

object IB2LocalDatabaseErrorExtensions {

    fun IB2LocalDatabaseError.toLocalizedString(context: Context): String {
        // The when is an expression with no else branch, so it must cover every Reason, and a new
        // Reason will not compile until it is given a resource here.
        val resourceId = when (reason) {
            IB2LocalDatabaseError.Reason.NOT_CONNECTED -> R.string.dk_database_not_connected
            IB2LocalDatabaseError.Reason.BUSY -> R.string.ib2_local_database_busy
            IB2LocalDatabaseError.Reason.FILE_NOT_FOUND -> R.string.cs_dbc_dbfFileDoesNotExistsAt
            IB2LocalDatabaseError.Reason.NOT_A_FILE -> R.string.cs_dbc_dbfFileNotAFile
            IB2LocalDatabaseError.Reason.FILE_ACCESS_DENIED -> R.string.ib2_local_database_access_denied
            IB2LocalDatabaseError.Reason.UNREADABLE_DATABASE -> R.string.cs_dbf_err_file_corrupted
            IB2LocalDatabaseError.Reason.ENCRYPTED_DATABASE_KEY_REJECTED -> {
                R.string.ib2_local_database_key_rejected
            }
            IB2LocalDatabaseError.Reason.UPGRADE_REQUIRED -> R.string.cs_dbf_err_upgrade_required
            IB2LocalDatabaseError.Reason.VERSION_NOT_SUPPORTED -> R.string.cs_dbf_err_version_not_supported
            IB2LocalDatabaseError.Reason.STRUCTURE_NOT_SUPPORTED -> R.string.cs_dbf_err_unknown_structure
            IB2LocalDatabaseError.Reason.SECURED_KEY_UNAVAILABLE -> {
                R.string.cs_db_failed_to_get_active_key_from_repository
            }
            IB2LocalDatabaseError.Reason.SECURED_KEY_EXPIRED -> R.string.sck_db_err_skey_expired
            IB2LocalDatabaseError.Reason.TIME_PROVIDER_UNAVAILABLE -> {
                R.string.sck_db_err_skey_failed_to_get_time_provider
            }
            IB2LocalDatabaseError.Reason.CLOSE_FAILED -> R.string.ib2_local_database_close_failed
            IB2LocalDatabaseError.Reason.HISTORY_WRITE_FAILED -> {
                R.string.ib2_local_database_history_write_failed
            }
            IB2LocalDatabaseError.Reason.IO_ERROR -> R.string.ib2_local_database_io_error
            IB2LocalDatabaseError.Reason.INTERNAL_ERROR -> R.string.ib2_local_database_internal_error
        }

        // For every other reason this text is returned as loaded and never passes through
        // MessageFormat.
        val baseText = context.getString(resourceId)
        // File-related messages carry the file path as a MessageFormat argument
        return when (reason) {
            IB2LocalDatabaseError.Reason.FILE_NOT_FOUND,
            IB2LocalDatabaseError.Reason.NOT_A_FILE -> {
                // A null file gives an empty path, so the message still formats; the path fills
                // any {0} placeholder in the loaded pattern.
                MessageFormat.format(baseText, file?.path.orEmpty())
            }
            else -> baseText
        }
    }
}
