/*
 * Cleans and checks contact text typed at registration. The OrNull functions turn blank input, or
 * a phone holding only a country code, into null. The TintValid functions return null for such
 * input and otherwise the format check result.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.register

object ContactInput {
    private const val MAX_TEL_CODE_DIGITS = 3
    private const val MIN_PHONE_DIGITS = 10

    private val EMAIL_REGEX = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+\$")

    fun emailOrNull(raw: String): String? = raw.trim().ifBlank { null }

    /** Только код страны (≤3 цифры) не считается введённым номером. */
    fun phoneOrNull(raw: String): String? {
        val t = raw.trim()
        if (t.isBlank()) return null
        val digits = t.count { it.isDigit() }
        // For example, "+7" with one digit gives null, while " +7 912 " with four digits returns
        // "+7 912".
        if (digits <= MAX_TEL_CODE_DIGITS) return null
        return t
    }

    fun emailValid(raw: String): Boolean = EMAIL_REGEX.matches(raw.trim())

    fun phoneValid(raw: String): Boolean {
        // Only digits are counted, so spaces, dashes or brackets never affect the ten-digit
        // minimum.
        val digits = raw.count { it.isDigit() }
        return digits >= MIN_PHONE_DIGITS
    }

    fun emailTintValid(raw: String): Boolean? {
        val t = emailOrNull(raw) ?: return null
        return emailValid(t)
    }

    fun phoneTintValid(raw: String): Boolean? {
        val t = phoneOrNull(raw) ?: return null
        return phoneValid(t)
    }
}
