package ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod

import ru.sylarix.express.mvvm.online.db.domain.auth.AuthMethod

/** Отображаемое состояние. */
data class TwoFaMethodUiState(
    val authMethod: AuthMethod = AuthMethod.UNKNOWN,
    val isTwoFaEnabled: Boolean = false,
)
