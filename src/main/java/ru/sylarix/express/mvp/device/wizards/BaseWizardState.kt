/*
 * Gives wizard states localized messages loaded from the context that each subclass provides, and
 * maps numeric server error codes to those messages. Every string is a lazy property, so the
 * context is read only when a message is first requested. The base class is constructed before a
 * subclass initializes its context override, so resolving the strings eagerly here would read that
 * context too early. Each string is fetched at most once per instance.
 */
package ru.sylarix.express.mvp.device.wizards

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.R

abstract class BaseWizardState : WizardState {
    abstract val context: Context

    /**
     * Messages for server error codes 1 through 8, read only by serverErrorString.
     */
    private val strSE1: String by lazy { context.getString(R.string.smkon_server_error_1) }
    private val strSE2: String by lazy { context.getString(R.string.smkon_server_error_2) }
    private val strSE3: String by lazy { context.getString(R.string.smkon_server_error_3) }
    private val strSE4: String by lazy { context.getString(R.string.smkon_server_error_4) }
    private val strSE5: String by lazy { context.getString(R.string.smkon_server_error_5) }
    private val strSE6: String by lazy { context.getString(R.string.smkon_server_error_6) }
    private val strSE7: String by lazy { context.getString(R.string.smkon_server_error_7) }
    private val strSE8: String by lazy { context.getString(R.string.smkon_server_error_8) }
    private val strSEUnknown: String by lazy { context.getString(R.string.smkon_server_error_unknown) }
    private val strPossiblyNoInternetConnection: String by lazy {
        context.getString(R.string.smkon_server_error_possibly_no_connection)
    }
    protected val strWrongStateNull: String by lazy {
        context.getString(R.string.smkon_states_state_null)
    }
    protected val strUnknownError: String by lazy {
        context.getString(R.string.smkon_unknown_error)
    }
    protected val strSubtaskUnexpectedState: String by lazy {
        context.getString(R.string.smkon_states_unexpected_state)
    }
    protected val strStep1Title: String by lazy {
        context.getString(R.string.smkon_states_s1_title)
    }
    /**
     * Unlike the other strings, these two are public, so code outside the state hierarchy can read
     * them.
     */
    val strBringOriginal: String by lazy {
        context.getString(R.string.smkon_states_put_original)
    }
    val strBringOriginalWarn: String by lazy {
        context.getString(R.string.smkon_states_put_original_warning)
    }
    protected val strConnTimeout: String by lazy {
        context.getString(R.string.cs_connection_timeout)
    }
    protected val strFailedToExecRequest: String by lazy {
        context.getString(R.string.smkon_states_failed_to_execute_remote_server_request_pattern)
    }
    protected val strUnexpectedResponseType: String by lazy {
        context.getString(R.string.smkon_unepxpected_type_pattern)
    }
    protected val strExceptionPattern: String by lazy {
        context.getString(R.string.smkon_states_exception_pattern)
    }
    protected val strReadingTag: String by lazy {
        context.getString(R.string.smkon_states_reading)
    }
    protected val strCopyCreatedAt: String by lazy {
        context.getString(R.string.smkon_states_copy_created_at_pattern)
    }
    protected val strCreatedAtPattern: String by lazy {
        context.getString(R.string.smkon_states_created_at_pattern)
    }

    /**
     * Возвращает локализованное сообщение об ошибке.
     *
     * @param errorCode: int
     * @return String
     */
    protected fun serverErrorString(errorCode: Int): String {
        // Codes -5 and -4 both give the possible-no-connection message, and codes 1 to 8 each give
        // their own message; every other code, such as 0, -1 or 9, falls through to the unknown
        // pattern.
        val text: String
        when (errorCode) {
            -5, -4 -> text =
                strPossiblyNoInternetConnection

            1 -> text = strSE1
            2 -> text = strSE2
            3 -> text = strSE3
            4 -> text = strSE4
            5 -> text = strSE5
            6 -> text = strSE6
            7 -> text = strSE7
            8 -> text = strSE8
            else -> text = MessageFormat.format(strSEUnknown, errorCode)
        }
        return text
    }
}
