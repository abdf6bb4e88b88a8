/*
 * Backs a settings screen by exposing the signed-in user, a network-busy flag, the unread
 * notification count and cache-reset progress as state, and by turning user actions into one-shot
 * SettingsEvent emissions. Password change and account deletion first load a policy and place it
 * in a pending store, then emit the navigation event. If the policy loads as null, nothing is
 * emitted. Sign-out and cache reset run their use case in viewModelScope and emit only once it
 * returns.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadAccountDeletePolicyUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadPasswordPolicyUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.LogoutUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingAccountDeletePolicyStore
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingPasswordPolicyStore
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.subscription.UnreadNotificationsState
import ru.sylarix.express.mvvm.online.db.domain.sync.ResetCacheUseCase

class SettingsViewModel @Inject constructor(
    private val logout: LogoutUseCase,
    private val resetCacheUseCase: ResetCacheUseCase,
    private val loadPasswordPolicy: LoadPasswordPolicyUseCase,
    private val pendingPasswordPolicy: PendingPasswordPolicyStore,
    private val loadAccountDeletePolicy: LoadAccountDeletePolicyUseCase,
    private val pendingAccountDeletePolicy: PendingAccountDeletePolicyStore,
    netBusyState: NetBusyState,
    session: OnlineDbSession,
    unreadNotificationsState: UnreadNotificationsState,
) : ViewModel() {

    /**
     * With replay 0, an event emitted while nothing collects is dropped and never re-delivered.
     * The one-slot buffer lets emit return without waiting for a slow collector.
     */
    private val _events = MutableSharedFlow<SettingsEvent>(replay = 0, extraBufferCapacity = 1)
    val events: SharedFlow<SettingsEvent> = _events.asSharedFlow()

    /**
     * Starts as null. WhileSubscribed(5000) keeps the session mapping alive for five seconds after
     * the last collector leaves, so a quick resubscribe does not restart it.
     */
    val user: StateFlow<User?> = session.state
        .map { it.user }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            null,
        )

    val busy: StateFlow<Boolean> = netBusyState.isBusy()
    val unreadNotifications: StateFlow<Long> = unreadNotificationsState.count

    private val _resetting = MutableStateFlow(false)
    val resetting: StateFlow<Boolean> = _resetting.asStateFlow()

    fun openPasswordChange() {
        viewModelScope.launch {
            val policy = loadPasswordPolicy.load() ?: return@launch
            // The policy is stored before the event so that the opened screen can read it.
            pendingPasswordPolicy.set(policy)
            _events.emit(SettingsEvent.OpenPasswordChange)
        }
    }

    fun openAccountDelete() {
        // Busy is checked once, at call time. The password path has no such check.
        if (busy.value) return
        viewModelScope.launch {
            val policy = loadAccountDeletePolicy.load() ?: return@launch
            pendingAccountDeletePolicy.set(policy)
            _events.emit(SettingsEvent.OpenAccountDelete)
        }
    }

    fun signOut() {
        viewModelScope.launch {
            // SignedOut is emitted only after logout has returned.
            logout()
            _events.emit(SettingsEvent.SignedOut)
        }
    }

    fun resetCache() {
        // A call made while a reset is already in progress returns without starting another.
        if (_resetting.value) return
        viewModelScope.launch {
            _resetting.value = true
            val res = resetCacheUseCase()
            // Cleared before the event, so a collector handling CacheReset already sees resetting
            // as false.
            _resetting.value = false
            _events.emit(SettingsEvent.CacheReset(res))
        }
    }
}
