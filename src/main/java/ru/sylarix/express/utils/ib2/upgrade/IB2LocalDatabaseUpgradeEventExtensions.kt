/*
 * Renders an upgrade event as text for the user. A progress event picks a pattern by its stage and
 * fills it with version and statement details. A finished event either formats the success message
 * or hands the error to the error extension.
 */
package ru.sylarix.express.utils.ib2.upgrade

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.R

public object IB2LocalDatabaseUpgradeEventExtensions {
    /**
     * Возвращает человеческое сообщение обновления базы.
     */
    public fun IB2LocalDatabaseUpgradeEvent.toLocalizedString(context: Context): String {
        return when (this) {
            is IB2LocalDatabaseUpgradeEvent.Progress -> {
                val progress = this.progress
                // This when has no else branch, so every Stage value needs a resource here.
                // Several stages reuse existing notification strings instead of ib2-specific ones.
                val pattern = context.getString(
                    when (progress.stage) {
                        IB2LocalDatabaseUpgradeProgress.Stage.CHECKING_FILES -> R.string.ib2_upgrade_checking_files
                        IB2LocalDatabaseUpgradeProgress.Stage.CHECKING_SOURCE -> R.string.dvm_fragment_dnotification_check_db_structure
                        IB2LocalDatabaseUpgradeProgress.Stage.COPYING -> R.string.dvm_fragment_dnotification_copy_db
                        IB2LocalDatabaseUpgradeProgress.Stage.RECOVERING_JOURNAL -> R.string.ib2_upgrade_recovering_copy
                        IB2LocalDatabaseUpgradeProgress.Stage.OPENING -> R.string.dvm_fragment_dnotification_open_db
                        IB2LocalDatabaseUpgradeProgress.Stage.VERSION_READ -> R.string.dvm_fragment_dnotify_db_version_received_pattern
                        IB2LocalDatabaseUpgradeProgress.Stage.MIGRATING -> R.string.dvm_fragment_dnotification_patch_pattern
                        IB2LocalDatabaseUpgradeProgress.Stage.CHECKING_OUTPUT -> R.string.ib2_upgrade_checking_output
                        IB2LocalDatabaseUpgradeProgress.Stage.PUBLISHING -> R.string.ib2_upgrade_publishing
                    }
                )
                // All four arguments are always passed: {0} is fromVersion, {1} toVersion, {2}
                // statement and {3} statementCount. A pattern shows only the indices it contains.
                // Numeric arguments are grouped by locale, so a count of 1500 can appear as
                // "1,500".
                MessageFormat.format(
                    pattern,
                    progress.fromVersion,
                    progress.toVersion,
                    progress.statement,
                    progress.statementCount
                )
            }

            is IB2LocalDatabaseUpgradeEvent.Finished -> when (val result = this.result) {
                is IB2LocalDatabaseUpgradeResult.Success -> MessageFormat.format(
                    context.getString(R.string.dvm_fragment_dnotify_db_all_ok),
                    result.sourceVersion,
                    result.database.version
                )

                is IB2LocalDatabaseUpgradeResult.Failure -> with(IB2LocalDatabaseUpgradeErrorExtensions) {
                    // The error's toLocalizedString is a member extension of its object, so it can
                    // be called only with that object as the implicit receiver, which with
                    // provides. The success branch above fills {0} with the source version and {1}
                    // with the version of the resulting database.
                    result.error.toLocalizedString(context)
                }
            }
        }
    }
}
