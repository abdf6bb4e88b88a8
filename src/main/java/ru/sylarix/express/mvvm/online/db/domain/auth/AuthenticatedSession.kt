package ru.sylarix.express.mvvm.online.db.domain.auth

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

/** Результат успешной авторизации с пользователем и активной сессией. */
data class AuthenticatedSession(
    val sessionKey: String,
    val user: User,
)
