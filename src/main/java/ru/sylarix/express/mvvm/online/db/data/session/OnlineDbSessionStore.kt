/*
 * Persists the login session in a DataStore, exposes its data as state, and routes every change
 * through updateData, so each write is an atomic read-modify-write. onLoggedIn records the key,
 * user, credential and cache owner id, and calls clearPreviousCache inside that same transaction
 * when isAccountSwitch reports a different account. signOut clears only the session key.
 */
package ru.sylarix.express.mvvm.online.db.data.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

/**
 * Persistent session store backed by Jetpack DataStore with a JSON file serializer.
 */
class OnlineDbSessionStore(
    private val dataStore: DataStore<SessionState>,
) : OnlineDbSession {

    override val state: Flow<SessionState> = dataStore.data

    /**
     * Uses the application context, so the store never holds a shorter-lived context; the JSON
     * file lives in the app's DataStore directory.
     */
    constructor(context: Context) : this(
        DataStoreFactory.create(
            serializer = SessionStateSerializer,
            produceFile = { context.applicationContext.dataStoreFile(DATASTORE_FILE) },
        )
    )

    override suspend fun current(): SessionState = dataStore.data.first()

    override suspend fun update(transform: (SessionState) -> SessionState) {
        dataStore.updateData(transform)
    }

    override suspend fun onLoggedIn(
        sessionKey: String,
        user: User,
        credential: String,
        clearPreviousCache: suspend () -> Unit,
    ) {
        // Throws IllegalArgumentException before any write when the login user has no id.
        val newAccountId = requireNotNull(user.id) { "Login response user has no id" }
        dataStore.updateData { prev ->
            if (prev.isAccountSwitch(newAccountId)) clearPreviousCache()
            prev.copy(
                sessionKey = sessionKey,
                user = user,
                lastCredential = credential,
                cacheOwnerAccountId = newAccountId,
            )
        }
    }

    override suspend fun setUser(user: User) {
        dataStore.updateData { it.copy(user = user) }
    }

    override suspend fun setDatabases(databases: List<UserDatabase>) {
        // A null user stays null, so a catalogue that arrives before login is dropped.
        dataStore.updateData { prev -> prev.copy(user = prev.user?.copy(databases = databases)) }
    }

    override suspend fun signOut() {
        dataStore.updateData { it.copy(sessionKey = null) }
    }

    private companion object {
        const val DATASTORE_FILE = "online_db_session.json"
    }
}
