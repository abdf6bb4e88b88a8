package ru.sylarix.express.mvvm.online.db.data.session

import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

/**
 * Read/write access to the saved-session store.
 */
interface OnlineDbSession {

    /** Reactive snapshot; re-emits on every successful write. */
    val state: Flow<SessionState>

    /**
     * Reads the latest saved snapshot once; to change state based on it, use update so no other
     * write slips in between.
     */
    suspend fun current(): SessionState

    /** Atomic read-modify-write - use this for any non-trivial state change. */
    suspend fun update(transform: (SessionState) -> SessionState)

    /** Saves a successful login and detects whether the cache must be wiped first. */
    suspend fun onLoggedIn(
        sessionKey: String,
        user: User,
        credential: String,
        clearPreviousCache: suspend () -> Unit,
    )

    /**
     * Overwrites the whole saved user, including its databases catalogue.
     */
    suspend fun setUser(user: User)

    /**
     * Replaces the databases catalogue inside the saved user.
     * No-op if the session has not produced a user record yet.
     */
    suspend fun setDatabases(databases: List<UserDatabase>)

    suspend fun signOut()
}
