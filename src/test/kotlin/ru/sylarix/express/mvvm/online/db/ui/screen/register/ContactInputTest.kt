package ru.sylarix.express.mvvm.online.db.ui.screen.register

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ContactInputTest {

    @Test
    fun phoneNeedsMoreThanACountryCodeAndTenDigits() {
        assertNull(ContactInput.phoneOrNull("  "))
        // A country code alone is not a number yet.
        assertNull(ContactInput.phoneOrNull("+7 "))
        assertEquals("+7 900", ContactInput.phoneOrNull(" +7 900 "))
        assertFalse(ContactInput.phoneValid("+7 900 123"))
        assertTrue(ContactInput.phoneValid("+7 (900) 123-45-67"))
        assertNull(ContactInput.phoneTintValid("+7"))
        assertEquals(false, ContactInput.phoneTintValid("+7 900"))
    }

    @Test
    fun emailNeedsOneAtAndADomain() {
        assertTrue(ContactInput.emailValid(" user@example.com "))
        assertFalse(ContactInput.emailValid("user@example"))
        assertFalse(ContactInput.emailValid("a@b@c.d"))
        assertNull(ContactInput.emailTintValid(" "))
        assertEquals(false, ContactInput.emailTintValid("user@"))
        assertEquals(true, ContactInput.emailTintValid("user@example.com"))
    }
}
