/*
 * Turns a file operation failure into user-facing text. The failure's reason picks a string
 * resource, and that string is filled in with the source and target paths.
 */
package ru.sylarix.express.utils.ib2.file

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.R

object IB2LocalDatabaseFileExceptionExtensions {
    fun IB2LocalDatabaseFileException.toLocalizedString(context: Context): String {
        // This when is used as an expression, so it must cover every Reason. Adding a Reason
        // breaks compilation until a string is mapped for it here.
        val resId = when (reason) {
            IB2LocalDatabaseFileException.Reason.SOURCE_EQUALS_TARGET -> R.string.ib2_file_same_path
            IB2LocalDatabaseFileException.Reason.TARGET_ALREADY_EXISTS -> R.string.ib2_file_target_exists
            IB2LocalDatabaseFileException.Reason.TARGET_HAS_JOURNAL -> R.string.ib2_upgrade_target_has_journal
            IB2LocalDatabaseFileException.Reason.TARGET_NOT_REGULAR_FILE -> R.string.ib2_upgrade_target_not_regular
            IB2LocalDatabaseFileException.Reason.DATABASE_IN_USE -> R.string.ib2_file_in_use
            IB2LocalDatabaseFileException.Reason.REPLACEMENT_NOT_SUPPORTED -> R.string.ib2_upgrade_replacement_not_supported
            IB2LocalDatabaseFileException.Reason.FILE_ACCESS_DENIED -> R.string.ib2_upgrade_access_denied
            IB2LocalDatabaseFileException.Reason.UNREADABLE_SOURCE -> R.string.ib2_file_unreadable
            IB2LocalDatabaseFileException.Reason.COPY_FAILED -> R.string.ib2_upgrade_copy_failed
            IB2LocalDatabaseFileException.Reason.IO_ERROR -> R.string.ib2_file_io_error
        }
        // MessageFormat puts the source path in {0} and the target path in {1}, so a string may
        // use either path, both or neither. It also treats single quotes in the string as escapes.
        return MessageFormat.format(
            context.getString(resId),
            source.path,
            target.path,
        )
    }
}
