package ru.sylarix.express.mvvm.online.db.domain.auth

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics

/** Server-delivered password politics, both the parsed rules and the raw text. */
data class PasswordPolicy(
    val politics: PasswordPolitics?,
    val text: String,
)
