package ru.sylarix.express.mvvm.online.db.domain.auth

/**
 * Метод входа, указанный в настройке [SETTING_NAME].
 *
 * - [LOGIN_PASSWORD] — вход по логину и паролю
 * - [TWOFA_VIA_TOTP] — двухфакторный вход с TOTP-кодом
 * - [TWOFA_VIA_EMAIL] — двухфакторный вход с кодом по почте
 * - [TWOFA_VIA_PHONE] — двухфакторный вход с кодом по телефону
 * - [TWOFA_VIA_LOGIN_CONTACT] — двухфакторный вход с кодом на контакт логина
 * - [UNKNOWN] — пустое или неизвестное значение
 */
enum class AuthMethod {
    LOGIN_PASSWORD,
    TWOFA_VIA_TOTP,
    TWOFA_VIA_EMAIL,
    TWOFA_VIA_PHONE,
    TWOFA_VIA_LOGIN_CONTACT,
    UNKNOWN;

    companion object {
        /** Имя настройки с методом входа. */
        const val SETTING_NAME = "authMethod"

        /**
         * These strings must match the stored setting exactly. Renaming one makes existing values
         * parse as UNKNOWN.
         */
        const val VALUE_LOGIN_PASSWORD = "login+password"
        const val VALUE_TWOFA_VIA_TOTP = "2fa_via_totp"
        const val VALUE_TWOFA_VIA_EMAIL = "2fa_via_email"
        const val VALUE_TWOFA_VIA_PHONE = "2fa_via_phone"
        const val VALUE_TWOFA_VIA_LOGIN_CONTACT = "2fa_via_login_contact"

        /**
         * The value is trimmed before matching, so " 2fa_via_totp " gives TWOFA_VIA_TOTP. Matching
         * is exact and case-sensitive; null, empty or any other text gives UNKNOWN.
         */
        fun fromSettingValue(value: String?): AuthMethod = when (value?.trim()) {
            VALUE_LOGIN_PASSWORD -> LOGIN_PASSWORD
            VALUE_TWOFA_VIA_TOTP -> TWOFA_VIA_TOTP
            VALUE_TWOFA_VIA_EMAIL -> TWOFA_VIA_EMAIL
            VALUE_TWOFA_VIA_PHONE -> TWOFA_VIA_PHONE
            VALUE_TWOFA_VIA_LOGIN_CONTACT -> TWOFA_VIA_LOGIN_CONTACT
            else -> UNKNOWN
        }
    }
}
