package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.sync.SelfWriteRegistry
import ru.sylarix.express.mvvm.online.db.data.sync.SyncManager

/**
 * Transition into an authenticated session, performed with sync paused.
 *
 * Persists the session via [OnlineDbSession.onLoggedIn], wiping all the tables and the recorded
 * self-writes on the way, and signs the legacy account in with the credential and user id.
 */
class PersistAuthenticatedSession @Inject constructor(
    private val session: OnlineDbSession,
    private val syncManager: SyncManager,
    private val userRefresher: SessionUserRefresher,
    private val database: OnlineDbDatabase,
    private val selfWrites: SelfWriteRegistry,
    private val legacyAccount: LegacyAccountBridge,
) {
    /**
     * Sync stays paused across the whole session change, including the table wipe and the legacy
     * sign-in.
     */
    suspend operator fun invoke(sessionKey: String, user: User, credential: String): User =
        syncManager.withPausedSync {
            userRefresher.withSessionChange {
                // The wipe of all tables and self-writes runs inside onLoggedIn's block, on the IO
                // dispatcher for the database.
                session.onLoggedIn(sessionKey, user, credential) {
                    // Drop the previous user's cached data
                    withContext(Dispatchers.IO) { database.clearAllTables() }
                    // And the recorded self-writes
                    selfWrites.clear()
                }
                // The legacy account is signed in only after onLoggedIn returns.
                legacyAccount.signIn(credential, user.id)
                // The result is the same user that was passed in.
                user
            }
        }
}
