/*
 * Porch numbers use the shared numeric rules with a four-character limit, so "12345" is reported
 * as too long.
 */
package ru.sylarix.express.mvp.database.external.address.validator

import ru.sylarix.express.view.FieldValidator

class PorchNumberValidator(stringProvider: FieldValidator.LocalizedStringProvider) :
    NumericOnlyOptionalValidator(stringProvider) {

    companion object {
        private const val PORCH_MAX_LENGTH = 4
    }

    override fun maxLength() = PORCH_MAX_LENGTH
}
