/*
 * Serializes session user changes behind one mutex, so a refresh never interleaves with a
 * withSessionChange block.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Обновляет [OnlineDbSession.user] после изменения данных на сервере.
 */
@OnlineDbScope
class SessionUserRefresher @Inject constructor(
    private val repository: OnlineDbAuthRepositoryImpl,
    private val session: OnlineDbSession,
) {

    private val lock = Mutex()

    /**
     * The mutex is not reentrant, so block must not call refresh or withSessionChange itself, or
     * it suspends forever.
     */
    suspend fun <T> withSessionChange(block: suspend () -> T): T =
        lock.withLock { block() }

    suspend fun refresh(): OnlineDbResult<User> = lock.withLock {
        val result = repository.fetchMe()
        // On failure the session keeps its previous user; the result is returned either way.
        if (result is OnlineDbResult.Success) {
            session.setUser(result.value)
        }
        result
    }
}
