/*
 * Checks a building body number field: a trimmed length above four, or a first character that is
 * zero or neither a letter nor a digit, yields a localized error string built with MessageFormat,
 * and any other value yields null.
 */
package ru.sylarix.express.mvp.database.external.address.validator

import java.text.MessageFormat

import ru.sylarix.express.view.FieldValidator

class BodyNumberValidator(stringProvider: FieldValidator.LocalizedStringProvider) : FieldValidator() {

    companion object {
        private const val BODY_MAX_LENGTH = 4
    }

    interface StringProvider : FieldValidator.LocalizedStringProvider {
        fun fieldHintName(): String?
        fun validationFieldIsTooLong(): String?
        fun validationIllegalFirstChar(): String?
    }

    /**
     * The constructor argument must implement the nested StringProvider, or this cast throws
     * ClassCastException when the validator is built.
     */
    private val stringProvider: StringProvider = stringProvider as StringProvider

    override fun isNullOrEmptyOk(): String? = null

    override fun validate(fieldValue: String): String? {
        return when {
            // Length is tested first, so "00000" reports too long rather than an illegal first
            // character.
            fieldValue.trim().length > BODY_MAX_LENGTH -> {
                MessageFormat.format(
                    stringProvider.validationFieldIsTooLong(),
                    stringProvider.fieldHintName(), BODY_MAX_LENGTH
                )
            }
            fieldValue.trim().isNotEmpty() && ((fieldValue[0] == '0') || (!fieldValue[0].isLetter() && !fieldValue[0].isDigit())) -> {
                MessageFormat.format(
                    stringProvider.validationIllegalFirstChar(),
                    stringProvider.fieldHintName()
                )
            }
            else -> null
        }
    }
}
