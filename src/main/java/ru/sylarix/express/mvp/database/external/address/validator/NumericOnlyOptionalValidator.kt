/*
 * Shared check for optional numeric fields whose limit comes from a subclass's maxLength. validate
 * runs three tests in order: length, digits only, then a first character in '1'..'9'. It returns
 * the message for the first test that fails, or null. An empty value passes every test.
 */
package ru.sylarix.express.mvp.database.external.address.validator

import java.text.MessageFormat

import ru.sylarix.express.view.FieldValidator

abstract class NumericOnlyOptionalValidator(stringProvider: FieldValidator.LocalizedStringProvider) : FieldValidator() {

    interface StringProvider : FieldValidator.LocalizedStringProvider {
        fun fieldHintName(): String?
        fun validationFieldIsTooLong(): String?
        fun validationFieldIsNumericOnly(): String?
        fun validationIllegalFirstChar(): String?
    }

    /**
     * Throws ClassCastException at construction unless the provider implements this
     * StringProvider.
     */
    private val stringProvider: StringProvider = stringProvider as StringProvider

    override fun isNullOrEmptyOk(): String? = null

    override fun validate(fieldValue: String): String? {
        return when {
            fieldValue.trim().length > maxLength() -> {
                MessageFormat.format(
                    stringProvider.validationFieldIsTooLong(),
                    stringProvider.fieldHintName(), maxLength()
                )
            }
            // With a limit of 4, "12a" reports numeric-only, while "012" passes this test but
            // fails the first-character one.
            !isDigitOnlyString(fieldValue.trim()) -> {
                MessageFormat.format(
                    stringProvider.validationFieldIsNumericOnly(),
                    stringProvider.fieldHintName()
                )
            }
            fieldValue.trim().isNotEmpty() && !allowedSymbolsFirstChar.contains(fieldValue[0]) -> {
                MessageFormat.format(
                    stringProvider.validationIllegalFirstChar(),
                    stringProvider.fieldHintName()
                )
            }
            else -> null
        }
    }

    /**
     * Char.isDigit accepts any Unicode decimal digit, not only ASCII, and an empty string counts
     * as digit-only.
     */
    private fun isDigitOnlyString(string: String): Boolean {
        if (string.isEmpty()) {
            return true
        }
        for (i in 0 until string.length) {
            if (!string[i].isDigit()) {
                return false
            }
        }
        return true
    }

    /**
     * Called on every validate, and its value is also passed to the too-long message.
     */
    abstract fun maxLength(): Int

    companion object {
        private val allowedSymbolsFirstChar = charArrayOf('1', '2', '3', '4', '5', '6', '7', '8', '9')
    }

}
