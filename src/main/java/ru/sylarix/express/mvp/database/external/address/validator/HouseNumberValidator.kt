/*
 * Checks a house number field: a trimmed length above seven, or a first character outside
 * '1'..'9', yields a localized error from MessageFormat, and any other value yields null.
 */
package ru.sylarix.express.mvp.database.external.address.validator

import java.text.MessageFormat

import ru.sylarix.express.view.FieldValidator

class HouseNumberValidator(stringProvider: FieldValidator.LocalizedStringProvider) : FieldValidator() {

    companion object {
        private const val HOUSE_MAX_LENGTH = 7
        /**
         * Only the first character is restricted, so "12A/3" passes while "0" or "A12" fails.
         */
        private val allowedSymbolsFirstChar = charArrayOf('1', '2', '3', '4', '5', '6', '7', '8', '9')
    }

    interface StringProvider : FieldValidator.LocalizedStringProvider {
        fun fieldHintName(): String
        fun validationFieldIsTooLong(): String
        fun validationIllegalFirstChar(): String
    }

    /**
     * Throws ClassCastException at construction if the given provider does not implement this
     * nested StringProvider.
     */
    private val stringProvider: StringProvider = stringProvider as StringProvider

    override fun isNullOrEmptyOk(): String? = null

    override fun validate(fieldValue: String): String? {
        return when {
            // The hint name and the limit 7 are passed as the format arguments.
            fieldValue.trim().length > HOUSE_MAX_LENGTH -> {
                MessageFormat.format(
                    stringProvider.validationFieldIsTooLong(),
                    stringProvider.fieldHintName(), HOUSE_MAX_LENGTH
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
}
