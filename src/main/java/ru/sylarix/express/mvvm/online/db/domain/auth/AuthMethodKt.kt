@file:JvmName("AuthMethodKt")

package ru.sylarix.express.mvvm.online.db.domain.auth

/** `true` для любых вариантов с двухфакторной авторизацией. */
val AuthMethod.isTwoFaEnabled: Boolean
    get() = this != AuthMethod.LOGIN_PASSWORD && this != AuthMethod.UNKNOWN

/** `true` для варианта с TOTP-кодом. */
val AuthMethod.isTotpEnabled: Boolean
    get() = this == AuthMethod.TWOFA_VIA_TOTP

/** The same as [AuthMethod.isTotpEnabled], for callers that pass the method as an argument. */
@JvmName("isTotpEnabledOf")
fun isTotpEnabled(method: AuthMethod): Boolean = method.isTotpEnabled
