/*
 * Serializes open and close requests for the local database and keeps the saved database path in
 * step with the manager's state. Each request goes into a channel as a file, with null meaning
 * close. One coroutine in the runtime scope takes them out in order, so this class never runs two
 * operations at once. A live-state observer wipes the external UI and stores the current path.
 * Opening loads the stored key on the IO dispatcher and falls back to a keyless open if loading
 * throws.
 */
package ru.sylarix.express.utils.ib2.connection

import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo
import ru.sylarix.express.utils.security.database.key.SecuredKey
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository

@Singleton
class IB2LocalDatabaseController @Inject constructor(
    private val manager: IB2LocalDatabaseManager,
    private val settings: DatabaseSettings,
    private val keys: SecuredKeyRepository,
    private val ui: ExternalDatabaseUI,
    private val runtime: IB2LocalDatabaseRuntime,
) {

    /**
     * Unlimited capacity means trySend fails only after the channel is closed, so requests are
     * never dropped for lack of room.
     */
    private val requests = Channel<File?>(Channel.UNLIMITED)

    init {
        var lastFile: File? = null
        var hasState = false

        manager.liveData.observeForever { state ->
            val database = state.database
            val file = database?.file

            // Wiping on busy as well as on a file change clears shown data while an operation runs
            // and whenever the open database changes, including to null.
            if (state.isBusy || file != lastFile) {
                ui.wipe()
            }

            lastFile = file

            // hasState stays false until a busy, connected or failed state arrives and is never
            // reset. An initial idle state with no file therefore leaves a previously saved path
            // untouched.
            if (state.isBusy || file != null || state.error != null) {
                hasState = true
            }

            if (hasState && !state.isBusy) {
                settings.databasePath = file?.path
            }
        }

        runtime.scope.launch {
            for (file in requests) {
                if (file == null) {
                    manager.close()
                    // The path is reread from the manager rather than set to null, so settings
                    // match whatever state the manager reports after close.
                    settings.databasePath = manager.state.value.database?.file?.path
                } else {
                    open(file)
                }
            }
        }
    }

    fun requestOpen(path: String) {
        requests.trySend(File(path))
    }

    fun dismissError() {
        runtime.scope.launch {
            manager.clearError()
        }
    }

    fun requestClose() {
        requests.trySend(null)
    }

    suspend fun open(file: File): IB2LocalDatabaseResult<IB2LocalDatabaseInfo> {
        val key: SecuredKey? = try {
            withContext(Dispatchers.IO) {
                // A stored key id of zero or less skips the lookup, and the open proceeds with a
                // null key.
                settings.securedKey
                    .takeIf { it > 0 }
                    ?.let(keys::getKey)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled open stops instead of retrying without a
            // key.
            throw e
        } catch (e: Exception) {
            return openWithoutKey(file, e)
        }

        return manager.open(file, key)
    }

    // The stored key could not be loaded: try without it and report the key as unavailable
    // if the database turns out to need one.
    private suspend fun openWithoutKey(file: File, cause: Exception): IB2LocalDatabaseResult<IB2LocalDatabaseInfo> {
        val result = manager.open(file)
        if (result is IB2LocalDatabaseResult.Failure && result.error.reason in
            setOf(
                IB2LocalDatabaseError.Reason.UNREADABLE_DATABASE,
                IB2LocalDatabaseError.Reason.ENCRYPTED_DATABASE_KEY_REJECTED,
            )
        ) {
            return manager.failOpen(
                IB2LocalDatabaseError(
                    reason = IB2LocalDatabaseError.Reason.SECURED_KEY_UNAVAILABLE,
                    file = file,
                    cause = cause,
                ),
            )
        }

        return result
    }
}
