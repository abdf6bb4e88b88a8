/*
 * Returns an error message for a field value, or null when the value passes.
 */
package ru.sylarix.express.view

import android.text.Editable

abstract class FieldValidator {

    interface LocalizedStringProvider {
    }

    fun isOk(fieldValue: Editable?): String? {
        val v = fieldValue?.toString() ?: ""

        // For empty or blank text, a null from isNullOrEmptyOk still sends the text on to
        // validate.
        return when {
             v.isEmpty() -> isNullOrEmptyOk()
             v.isBlank() -> isNullOrEmptyOk()
             else -> null
        } ?: validate(v)
    }

    protected abstract fun validate(fieldValue: String): String?

    protected abstract fun isNullOrEmptyOk(): String?
}
