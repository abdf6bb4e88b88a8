/*
 * Room numbers use the shared numeric rules with a four-character limit, so "0123" fails on its
 * first character.
 */
package ru.sylarix.express.mvp.database.external.address.validator

import ru.sylarix.express.view.FieldValidator

class RoomNumberValidator(stringProvider: FieldValidator.LocalizedStringProvider) : NumericOnlyOptionalValidator(stringProvider) {

    companion object {
        private const val ROOM_MAX_LENGTH = 4
    }

    override fun maxLength() = ROOM_MAX_LENGTH
}
