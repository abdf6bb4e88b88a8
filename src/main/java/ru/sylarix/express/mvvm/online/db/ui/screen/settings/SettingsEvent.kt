/*
 * Defines the closed set of settings events, so a when over SettingsEvent can cover every case
 * without an else branch.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.settings

import ru.sylarix.express.mvvm.online.db.domain.sync.ResetCacheUseCase

sealed interface SettingsEvent {
    data object SignedOut : SettingsEvent

    /**
     * The only event that carries data: the Result produced by the cache reset.
     */
    data class CacheReset(
        val outcome: ResetCacheUseCase.Result,
    ) : SettingsEvent

    data object OpenAccountDelete : SettingsEvent

    data object OpenPasswordChange : SettingsEvent
}
