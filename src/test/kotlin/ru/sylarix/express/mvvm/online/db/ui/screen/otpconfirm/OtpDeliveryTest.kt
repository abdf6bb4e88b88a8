package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.sylarix.express.mvvm.online.db.ui.component.extractOtp

/** Which codes take a digit keyboard and SMS autofill, and what code an SMS gives. */
class OtpDeliveryTest {

    @Test
    fun keyboardAndAutofillFollowTheStrategy() {
        for (s in listOf(null, "sms", "EMAIL", "Totp")) assertTrue(s.toString(), isNumericOtp(s))
        assertFalse(isNumericOtp("push"))
        assertTrue(isSmsOtp("SMS"))
        assertFalse(isSmsOtp(null))
        assertFalse(isSmsOtp("email"))
    }

    @Test
    fun smsCodeIsTheFirstStandaloneRunOfFourToEightDigits() {
        assertEquals("482913", extractOtp("Код 482913. Никому не сообщайте"))
        assertEquals("1234", extractOtp("iKey: 1234"))
        assertNull(extractOtp("Тел. 123, счёт 1234567890123"))
        assertNull(extractOtp("без кода"))
    }
}
