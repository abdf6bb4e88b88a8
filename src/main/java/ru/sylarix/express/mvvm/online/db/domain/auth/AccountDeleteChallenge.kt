package ru.sylarix.express.mvvm.online.db.domain.auth

/** Сессия подтверждения удаления аккаунта и варианты доставки кода. */
data class AccountDeleteChallenge(
    val confirmPath: String,
    val channels: List<AccountDeleteChannel>,
)
