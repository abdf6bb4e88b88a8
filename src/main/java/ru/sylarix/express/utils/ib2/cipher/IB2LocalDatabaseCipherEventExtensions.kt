/*
 * Renders cipher events as text for the user. A Progress event picks a string for its stage and
 * fills {0} with the version. A Finished event shows a done message followed by the file path on
 * success, or the error text on failure.
 */
package ru.sylarix.express.utils.ib2.cipher

import android.content.Context

import java.text.MessageFormat

import ru.sylarix.express.R

object IB2LocalDatabaseCipherEventExtensions {
    /**
     * For Progress, the version is the only MessageFormat argument, so a stage string that
     * contains {0} shows "null" when the version is null. A Success result with any mode other
     * than ENCRYPT gets the decryption message, which is joined to the path by a single space.
     */
    fun IB2LocalDatabaseCipherEvent.toLocalizedString(context: Context): String =
        when (this) {
            is IB2LocalDatabaseCipherEvent.Progress ->
                MessageFormat.format(
                    context.getString(
                        when (stage) {
                            // This when covers every Stage with no else branch, so a new stage
                            // must be given a string resource here before the code compiles.
                            IB2LocalDatabaseCipherEvent.Stage.CHECKING_FILES ->
                                R.string.ib2_upgrade_checking_files
                            IB2LocalDatabaseCipherEvent.Stage.COPYING ->
                                R.string.def_fragment_dnotification_copy_db
                            IB2LocalDatabaseCipherEvent.Stage.OPENING ->
                                R.string.def_fragment_dnotification_open_db
                            // The resource for this stage is named as a pattern. Emit this stage
                            // with a non-null version so that {0} does not print as "null".
                            IB2LocalDatabaseCipherEvent.Stage.VERSION_READ ->
                                R.string.def_fragment_dnotify_db_version_received_pattern
                            IB2LocalDatabaseCipherEvent.Stage.CHECKING_SOURCE ->
                                R.string.def_fragment_dnotification_check_db_structure
                            IB2LocalDatabaseCipherEvent.Stage.RECOVERING_JOURNAL ->
                                R.string.ib2_upgrade_recovering_copy
                            IB2LocalDatabaseCipherEvent.Stage.ENCRYPTING ->
                                R.string.def_fragment_dnotification_encryption_routine
                            IB2LocalDatabaseCipherEvent.Stage.DECRYPTING ->
                                R.string.def_fragment_dnotification_decryption_routine
                            IB2LocalDatabaseCipherEvent.Stage.CHECKING_OUTPUT ->
                                R.string.ib2_cipher_checking_output
                            IB2LocalDatabaseCipherEvent.Stage.PUBLISHING ->
                                R.string.ib2_upgrade_publishing
                        },
                    ),
                    version,
                )
            is IB2LocalDatabaseCipherEvent.Finished ->
                when (val currentResult = result) {
                    is IB2LocalDatabaseCipherResult.Success ->
                        context.getString(
                            if (currentResult.mode == IB2LocalDatabaseCipherMode.ENCRYPT)
                                R.string.def_fragment_database_encryption_done
                            else
                                R.string.def_fragment_database_decryption_done,
                        ) + " " + currentResult.file.path
                    is IB2LocalDatabaseCipherResult.Failure ->
                        with(IB2LocalDatabaseCipherErrorExtensions) {
                            // This delegates to the error localizer, so an attached file failure
                            // replaces the text based on the reason.
                            currentResult.error.toLocalizedString(context)
                        }
                }
        }
}
