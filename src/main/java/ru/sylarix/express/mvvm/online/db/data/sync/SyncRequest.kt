package ru.sylarix.express.mvvm.online.db.data.sync

import java.util.concurrent.CancellationException
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Runs one request of the sync engine so that nothing but cancellation escapes it: a throwing
 * request becomes a [OnlineDbResult.Transport] tagged with [path].
 */
internal object SyncRequest {
    suspend fun <T> execute(
        path: String,
        request: suspend () -> OnlineDbResult<T>,
    ): OnlineDbResult<T> = try {
        request()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        OnlineDbResult.Transport(path, e)
    }
}
