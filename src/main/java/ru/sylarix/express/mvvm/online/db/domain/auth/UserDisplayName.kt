package ru.sylarix.express.mvvm.online.db.domain.auth

/**
 * Короткое имя (никнейм). Fallback: email → телефон.
 * Пустые и пробельные значения пропускаются.
 */
fun displayNameOf(nickname: String?, email: String?, phone: String?): String? =
    nickname?.ifBlank { null }
        ?: email?.ifBlank { null }
        ?: phone?.ifBlank { null }
