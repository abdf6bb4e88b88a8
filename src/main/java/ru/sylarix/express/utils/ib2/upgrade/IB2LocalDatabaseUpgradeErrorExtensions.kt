/*
 * Turns an upgrade error into text for the user. The reason selects a string resource, and that
 * resource is a MessageFormat pattern filled with the source path, the target path and the version
 * that was found.
 */
package ru.sylarix.express.utils.ib2.upgrade

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.R

public object IB2LocalDatabaseUpgradeErrorExtensions {
    /**
     * Возвращает человеческое сообщение для отображения пользователю.
     */
    public fun IB2LocalDatabaseUpgradeError.toLocalizedString(context: Context): String {
        // The when is an expression with no else branch, so every Reason constant must have a
        // branch here, and the chosen resource is read as a pattern rather than shown as it is.
        val pattern = context.getString(
            when (reason) {
                IB2LocalDatabaseUpgradeError.Reason.SOURCE_EQUALS_TARGET -> R.string.ib2_upgrade_same_file
                IB2LocalDatabaseUpgradeError.Reason.TARGET_ALREADY_EXISTS -> R.string.ib2_upgrade_target_exists
                IB2LocalDatabaseUpgradeError.Reason.TARGET_HAS_JOURNAL -> R.string.ib2_upgrade_target_has_journal
                IB2LocalDatabaseUpgradeError.Reason.TARGET_NOT_REGULAR_FILE -> R.string.ib2_upgrade_target_not_regular
                IB2LocalDatabaseUpgradeError.Reason.DATABASE_IN_USE -> R.string.ib2_upgrade_database_in_use
                IB2LocalDatabaseUpgradeError.Reason.REPLACEMENT_NOT_SUPPORTED -> R.string.ib2_upgrade_replacement_not_supported
                IB2LocalDatabaseUpgradeError.Reason.FILE_ACCESS_DENIED -> R.string.ib2_upgrade_access_denied
                IB2LocalDatabaseUpgradeError.Reason.UNREADABLE_SOURCE -> R.string.ib2_upgrade_unreadable_source
                IB2LocalDatabaseUpgradeError.Reason.VERSION_NOT_SUPPORTED -> R.string.ib2_upgrade_version_not_supported
                IB2LocalDatabaseUpgradeError.Reason.STRUCTURE_NOT_SUPPORTED -> R.string.ib2_upgrade_structure_not_supported
                IB2LocalDatabaseUpgradeError.Reason.SECURED_KEY_EXPIRED -> R.string.ib2_upgrade_key_expired
                IB2LocalDatabaseUpgradeError.Reason.TIME_PROVIDER_UNAVAILABLE -> R.string.ib2_upgrade_time_unavailable
                IB2LocalDatabaseUpgradeError.Reason.COPY_FAILED -> R.string.ib2_upgrade_copy_failed
                IB2LocalDatabaseUpgradeError.Reason.MIGRATION_FAILED -> R.string.ib2_upgrade_migration_failed
                IB2LocalDatabaseUpgradeError.Reason.OUTPUT_VALIDATION_FAILED -> R.string.ib2_upgrade_validation_failed
                IB2LocalDatabaseUpgradeError.Reason.IO_ERROR -> R.string.ib2_upgrade_io_error
                IB2LocalDatabaseUpgradeError.Reason.INTERNAL_ERROR -> R.string.ib2_upgrade_internal_error
            }
        )
        // The arguments are positional: {0} is the source path, {1} the target path and {2} the
        // actual version as text, or an empty string when it is null. A pattern that omits an
        // index simply leaves that value out. The version is converted to a String first, so 1200
        // appears as "1200" rather than being grouped by locale as "1,200". Single quotes in a
        // pattern act as escapes in MessageFormat.
        return MessageFormat.format(
            pattern,
            source.path,
            target.path,
            actualVersion?.toString().orEmpty()
        )
    }
}
