package ru.sylarix.express.mvvm.online.db.domain.auth

/** Один канал доставки OTP для удаления аккаунта. */
data class AccountDeleteChannel(
    val token: String,
    val deliveryStrategy: String?,
    val recipient: String?,
)
