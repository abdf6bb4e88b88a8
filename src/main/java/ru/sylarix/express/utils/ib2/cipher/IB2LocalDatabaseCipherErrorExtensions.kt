/*
 * Turns a cipher error into text for the user. If a file failure is attached, the file-exception
 * localizer renders it. Otherwise the reason selects a string resource, and MessageFormat fills
 * that string with the paths and the version.
 */
package ru.sylarix.express.utils.ib2.cipher

import android.content.Context

import java.text.MessageFormat

import ru.sylarix.express.R
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileExceptionExtensions

object IB2LocalDatabaseCipherErrorExtensions {

    fun IB2LocalDatabaseCipherError.toLocalizedString(context: Context): String {
        val fileFailure = fileFailure
        // The file failure takes priority, so the reason, paths and version are ignored whenever
        // one is present, even for reasons other than FILE_OPERATION_FAILED.
        if (fileFailure != null) {
            return with(IB2LocalDatabaseFileExceptionExtensions) {
                fileFailure.toLocalizedString(context)
            }
        }
        // This when has no else branch and covers every Reason, so adding a constant will not
        // compile until it gets a string here.
        val messageRes = when (reason) {
            IB2LocalDatabaseCipherError.Reason.PASSWORD_TOO_SHORT ->
                R.string.dcp_password_too_short
            IB2LocalDatabaseCipherError.Reason.PASSWORD_TOO_LONG ->
                R.string.dcp_password_too_long
            IB2LocalDatabaseCipherError.Reason.PASSWORD_CHARACTERS ->
                R.string.dcp_password_bad_characters
            IB2LocalDatabaseCipherError.Reason.FILE_OPERATION_FAILED ->
                R.string.ib2_file_io_error
            IB2LocalDatabaseCipherError.Reason.UNREADABLE_DATABASE ->
                R.string.ib2_cipher_unreadable
            IB2LocalDatabaseCipherError.Reason.VERSION_NOT_SUPPORTED ->
                R.string.ib2_cipher_version
            IB2LocalDatabaseCipherError.Reason.INVALID_STRUCTURE ->
                R.string.ib2_cipher_structure
            IB2LocalDatabaseCipherError.Reason.EXPORT_FAILED ->
                R.string.ib2_cipher_export_failed
            IB2LocalDatabaseCipherError.Reason.OUTPUT_VALIDATION_FAILED ->
                R.string.ib2_cipher_output_invalid
            IB2LocalDatabaseCipherError.Reason.INTERNAL_ERROR ->
                R.string.ib2_cipher_internal_error
        }
        // The arguments are positional: {0} is the source path, {1} is the target path and {2} is
        // the version. A null version prints as "null", and single quotes in the resource text act
        // as MessageFormat quoting.
        return MessageFormat.format(
            context.getString(messageRes),
            source.path,
            target.path,
            actualVersion,
        )
    }
}
