package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.subscription.UnreadNotificationsState

// Logs out: optionally notifies the server, then clears the session, the
// legacy account copy and the unread notification counter.
class LogoutUseCase @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val session: OnlineDbSession,
    private val legacyAccount: LegacyAccountBridge,
    private val unreadNotifications: UnreadNotificationsState,
) {
    suspend operator fun invoke(remoteLogout: Boolean = true) {
        // The server call runs before any local state is cleared. Its outcome is not inspected,
        // and remoteLogout = false clears only local state.
        if (remoteLogout) repository.serverLogout()
        session.signOut()
        legacyAccount.signOut()
        // Resetting the counter keeps a stale unread count from carrying over to the next account.
        unreadNotifications.set(0)
    }
}
