package ru.sylarix.express.mvp.database.external.address.validator

import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddressFieldValidatorsTest {

    private object Strings : HouseNumberValidator.StringProvider, NumericOnlyOptionalValidator.StringProvider,
        StreetNameValidator.StringProvider {
        override fun fieldHintName() = "F"
        override fun validationFieldIsTooLong() = "long {0} {1}"
        override fun validationIllegalFirstChar() = "first {0}"
        override fun validationFieldIsNumericOnly() = "digits {0}"
        override fun fieldRequiredToBeNotEmpty() = "required {0}"
    }

    private fun check(v: ru.sylarix.express.view.FieldValidator, text: String?) =
        v.isOk(text?.let { SpannableStringBuilder(it) })

    @Test
    fun houseNumberStartsWithANonZeroDigitAndKeepsToSevenCharacters() {
        val v = HouseNumberValidator(Strings)
        assertNull(check(v, "12A"))
        assertNull(check(v, ""))
        assertEquals("first F", check(v, "A12"))
        assertEquals("first F", check(v, "012"))
        // Length is reported first, even when the first character is bad too.
        assertEquals("long F 7", check(v, "01234567"))
    }

    @Test
    fun porchIsOptionalDigitsWithoutLeadingZero() {
        val v = PorchNumberValidator(Strings)
        assertNull(check(v, null))
        assertNull(check(v, "1234"))
        assertEquals("long F 4", check(v, "12345"))
        assertEquals("digits F", check(v, "12a"))
        assertEquals("first F", check(v, "012"))
    }

    @Test
    fun streetIsRequiredAndLimitedToFortyCharacters() {
        val v = StreetNameValidator(Strings)
        assertEquals("required F", check(v, "   "))
        assertNull(check(v, "Ленина"))
        assertEquals("long F 40", check(v, "x".repeat(41)))
    }
}
