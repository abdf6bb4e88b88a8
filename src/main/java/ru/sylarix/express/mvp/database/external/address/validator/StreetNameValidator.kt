/*
 * Checks a street name: values longer than forty characters get a localized too-long message, and
 * the empty case yields a required-field message instead of null.
 */
package ru.sylarix.express.mvp.database.external.address.validator

import java.text.MessageFormat

import ru.sylarix.express.view.FieldValidator

class StreetNameValidator(stringProvider: FieldValidator.LocalizedStringProvider) : FieldValidator() {

    companion object {
        private const val STREET_MAX_LENGTH = 40
    }

    interface StringProvider : FieldValidator.LocalizedStringProvider {
        fun fieldHintName(): String?
        fun fieldRequiredToBeNotEmpty(): String?
        fun validationFieldIsTooLong(): String?
    }

    private val stringProvider: StringProvider = stringProvider as StringProvider

    /**
     * The message is formatted on each call from the provider's pattern and hint name.
     */
    override fun isNullOrEmptyOk(): String? = MessageFormat.format(
        stringProvider.fieldRequiredToBeNotEmpty(),
        stringProvider.fieldHintName()
    )

    override fun validate(fieldValue: String): String? {
        return when {
            // Length is not trimmed here, so surrounding spaces count toward the forty-character
            // limit.
            fieldValue.length > STREET_MAX_LENGTH -> {
                MessageFormat.format(
                    stringProvider.validationFieldIsTooLong(),
                    stringProvider.fieldHintName(), STREET_MAX_LENGTH
                )
            }
            else -> null
        }
    }


}
