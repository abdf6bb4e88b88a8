package ru.sylarix.express.mvvm.online.db.domain.auth

/**
 * Данные 2FA-подтверждения контакта: токен, путь подтверждения, способ доставки кода
 * и куда отправлен код — [recipient] (адрес может отсутствовать).
 */
data class ContactTwoFaChallenge(
    val token: String,
    val confirmPath: String,
    val deliveryStrategy: String?,
    val recipient: String?
)
