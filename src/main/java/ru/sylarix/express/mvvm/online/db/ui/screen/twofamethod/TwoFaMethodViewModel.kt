/*
 * Turns the session's state stream into this screen's UI state by reading the user's authMethod
 * setting and deriving from it whether two-factor is on.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.session.SessionState
import ru.sylarix.express.mvvm.online.db.domain.auth.AuthMethod
import ru.sylarix.express.mvvm.online.db.domain.auth.isTwoFaEnabled

/**
 * Показывает текущий метод аутентификации пользователя по настройке authMethod из состояния сессии.
 */
class TwoFaMethodViewModel @Inject constructor(
    session: OnlineDbSession,
) : ViewModel() {

    /**
     * Collection of the session stops 5 seconds after the last subscriber leaves. Until the first
     * mapped value arrives, observers see the default UNKNOWN/false state.
     */
    val state: StateFlow<TwoFaMethodUiState> = session.state
        .map(::toUiState)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), TwoFaMethodUiState())

    /**
     * A missing user, settings map or authMethod entry passes null to fromSettingValue. Both
     * fields read the same setting, so isTwoFaEnabled follows the parsed method.
     */
    private fun toUiState(sessionState: SessionState) = TwoFaMethodUiState(
        authMethod = sessionState.user?.settings
            ?.get("authMethod")?.settingValue
            .let { AuthMethod.fromSettingValue(it) },
        isTwoFaEnabled = sessionState.user?.settings
            ?.get("authMethod")?.settingValue
            .let { AuthMethod.fromSettingValue(it) }.isTwoFaEnabled,
    )
}
