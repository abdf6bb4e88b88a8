package ru.sylarix.express.mvvm.online.db.domain.auth

/** Отправленный mail/recovery challenge для занятого TOTP-действия. */
data class TotpIntentChallenge(
    val token: String,
    val confirmPath: String,
    val deliveryStrategy: String?,
    val recipient: String?,
)
