@file:JvmName("AuthMethodKt")

package ru.sylarix.express.mvvm.online.db.domain.auth

/** `true` для любых вариантов с двухфакторной авторизацией. */
val AuthMethod.isTwoFaEnabled: Boolean
    get() = this != AuthMethod.LOGIN_PASSWORD && this != AuthMethod.UNKNOWN

/** `true` для варианта с TOTP-кодом. */
val AuthMethod.isTotpEnabled: Boolean
    get() = this == AuthMethod.TWOFA_VIA_TOTP
