/*
 * Maps a validator class to an object that gives that validator its localized field hint and error
 * texts, read from the context's Android string resources. Each text is loaded lazily on first use
 * and then cached, so all providers handed out by one instance share the same strings. The branch
 * is picked by exact class equality, and any class not listed throws. The porch and room
 * validators share the numeric-only provider interface and differ only in their hint.
 */
package ru.sylarix.express.mvp.database.external.address

import android.content.Context

import ru.sylarix.express.R
import ru.sylarix.express.mvp.database.external.address.validator.BodyNumberValidator
import ru.sylarix.express.mvp.database.external.address.validator.HouseNumberValidator
import ru.sylarix.express.mvp.database.external.address.validator.NumericOnlyOptionalValidator
import ru.sylarix.express.mvp.database.external.address.validator.PorchNumberValidator
import ru.sylarix.express.mvp.database.external.address.validator.RoomNumberValidator
import ru.sylarix.express.mvp.database.external.address.validator.StreetNameValidator
import ru.sylarix.express.view.FieldValidator

public class ValidatorStringProviderUtil(private val context: Context) {

    /**
     * These hint names are used as field labels. Being lazy, they read the context only when a
     * provider method first asks for them, not at construction.
     */
    private val streetFieldHintName by lazy { context.getString(R.string.devaf_street_hint) }
    private val houseFieldHintName by lazy { context.getString(R.string.devaf_house_hint) }
    private val bodyFieldHintName by lazy { context.getString(R.string.devaf_body_hint) }
    private val porchFieldHintName by lazy { context.getString(R.string.devaf_porch_hint) }
    private val roomFieldHintName by lazy { context.getString(R.string.devaf_room_hint) }

    /**
     * These error texts are shared across branches, and the too-long text is returned by all five
     * providers.
     */
    private val validationFieldTooLong by lazy { context.getString(R.string.devaf_validation_field_too_long) }
    private val validationFieldIsRequired by lazy { context.getString(R.string.devaf_validation_field_is_required) }
    private val validationFieldFirstCharShouldBe1to9 by lazy {context.getString(R.string.devaf_validation_field_should_be_started_from_digit_larger_zero)}
    private val validationFieldFirstCharShouldBe1to9orLetter by lazy {context.getString(R.string.devaf_validation_field_should_be_numeric_or_letter)}
    private val validationFieldIsNumericOnly by lazy {context.getString(R.string.devaf_validation_field_should_be_numeric_only)}

    /**
     * The comparison uses ==, so a subclass of a listed validator does not match and falls through
     * to the exception. The declared return type is LocalizedStringProvider, but each object
     * implements its validator's own StringProvider interface.
     */
    fun stringProviderForClass(clazz: Class<out FieldValidator>): FieldValidator.LocalizedStringProvider {
        return when {
            // Street is the only branch with a required-field text, and it has no first-character
            // rule.
            StreetNameValidator::class.java == clazz ->
                object : StreetNameValidator.StringProvider {
                    override fun fieldHintName(): String
                            = streetFieldHintName


                    override fun fieldRequiredToBeNotEmpty(): String
                            = validationFieldIsRequired

                    override fun validationFieldIsTooLong(): String
                            = validationFieldTooLong

                }
            // For an illegal first character, house returns the digit-only text.
            HouseNumberValidator::class.java == clazz ->
                object : HouseNumberValidator.StringProvider{
                    override fun fieldHintName(): String
                            = houseFieldHintName

                    override fun validationFieldIsTooLong(): String
                            = validationFieldTooLong

                    override fun validationIllegalFirstChar(): String
                            = validationFieldFirstCharShouldBe1to9

                }
            // Body differs from house in that its illegal-first-character text is the
            // digit-or-letter one.
            BodyNumberValidator::class.java == clazz ->
                object : BodyNumberValidator.StringProvider{
                    override fun fieldHintName(): String
                            = bodyFieldHintName

                    override fun validationFieldIsTooLong(): String
                            = validationFieldTooLong

                    override fun validationIllegalFirstChar(): String
                            = validationFieldFirstCharShouldBe1to9orLetter

                }
            // Porch gets NumericOnlyOptionalValidator's provider rather than one of its own, which
            // adds a numeric-only text on top of the first-character text.
            PorchNumberValidator::class.java == clazz ->
                object : NumericOnlyOptionalValidator.StringProvider{
                    override fun fieldHintName(): String
                            = porchFieldHintName

                    override fun validationFieldIsTooLong(): String
                            = validationFieldTooLong

                    override fun validationFieldIsNumericOnly(): String
                            = validationFieldIsNumericOnly

                    override fun validationIllegalFirstChar(): String
                            = validationFieldFirstCharShouldBe1to9

                }
            // Same as the porch provider except that it uses the room hint.
            RoomNumberValidator::class.java == clazz ->
                object : NumericOnlyOptionalValidator.StringProvider{
                    override fun fieldHintName(): String
                            = roomFieldHintName

                    override fun validationFieldIsTooLong(): String
                            = validationFieldTooLong

                    override fun validationFieldIsNumericOnly(): String
                            = validationFieldIsNumericOnly

                    override fun validationIllegalFirstChar(): String
                            = validationFieldFirstCharShouldBe1to9

                }
            else -> throw IllegalArgumentException("Unknown class: ${clazz.simpleName}!")
        }
    }
}
