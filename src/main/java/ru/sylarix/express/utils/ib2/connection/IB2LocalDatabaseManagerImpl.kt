/*
 * Manages a single local database connection through opening, closing, failure recording and
 * periodic key re-checks, and publishes each step as a state snapshot to both a StateFlow and a
 * LiveData. Open, failOpen, close and clearError all take the lifecycle mutex. Except clearError,
 * they also run on the IO dispatcher without cancellation and close any current connection first.
 * The mapper getters do not suspend, so they read the connection under a separate monitor that
 * also guards accessError. When an opened database has a protection with an expiry, a background
 * job re-checks the key every thirty minutes and closes the connection once the check reports a
 * blocking error.
 */
package ru.sylarix.express.utils.ib2.connection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo
import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistory
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.security.database.key.SecuredKey

class IB2LocalDatabaseManagerImpl(
        internal val connector: IB2LocalDatabaseConnector,
        private val keyPolicy: IB2LocalDatabaseKeyPolicy,
        private val history: IB2LocalDatabaseHistory,
        private val scope: CoroutineScope,
        logger: ILogger,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
        private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate
) : IB2LocalDatabaseManager {
    /**
     * Tags a new instance from the injected logger, so every message here carries this tag.
     */
    private val logger: ILogger = logger.newInstance().apply { setTag("IB2LocalDbManager") }

    private val mutableState = MutableStateFlow(IB2LocalDatabaseState())
    /**
     * Seeded from the flow's initial value so both observables start equal. After that, only
     * publish changes either one.
     */
    private val mutableLiveData = MutableLiveData(mutableState.value)

    override val state: StateFlow<IB2LocalDatabaseState> = mutableState.asStateFlow()
    override val liveData: LiveData<IB2LocalDatabaseState> = mutableLiveData

    /**
     * Serializes open, failOpen, close, clearError and each watcher check, so a key check can
     * never close a connection while open is replacing it.
     */
    private val lifecycle = Mutex()
    /**
     * A plain monitor rather than the mutex, because the mapper getters are not suspending. It
     * guards connection and accessError, which are always changed together under it.
     */
    private val mapperGuard = Any()

    /**
     * Set by the key watcher just before it closes the connection. While it is non-null, every
     * mapper call fails with it. A successful open or close clears it.
     */
    internal var accessError: IB2LocalDatabaseError? = null

    private var connection: IB2LocalDatabaseConnection? = null
    private var keyWatchJob: Job? = null

    override suspend fun open(
            file: File,
            securedKey: SecuredKey?
    ): IB2LocalDatabaseResult<IB2LocalDatabaseInfo> {
        val keySnapshot = securedKey?.copy()
        lifecycle.withLock {
            // NonCancellable keeps a cancelled caller from stopping halfway through the swap and
            // leaving the state at Opening or Closing.
            return withContext(NonCancellable + ioDispatcher) {
                // If the old connection fails to close, open gives up and returns that failure.
                // The old connection stays current and its watcher keeps running, because
                // stopWatching has not run yet.
                when (val closed = closeCurrent()) {
                    is IB2LocalDatabaseResult.Failure -> return@withContext closed
                    else -> Unit
                }
                stopWatching()
                publish(
                        IB2LocalDatabaseState(
                                operation = IB2LocalDatabaseState.Operation.Opening(file)
                        )
                )

                val result = try {
                    connector.open(file, keySnapshot)
                } catch (e: CancellationException) {
                    // Resets the published state before rethrowing, so observers do not stay at
                    // Opening.
                    publish(IB2LocalDatabaseState())
                    throw e
                } catch (e: Exception) {
                    IB2LocalDatabaseResult.Failure(
                            IB2LocalDatabaseError(
                                    IB2LocalDatabaseError.Reason.INTERNAL_ERROR,
                                    file,
                                    cause = e
                            )
                    )
                } catch (e: LinkageError) {
                    // A native library that can't load (SQLCipher's) throws an Error, which would
                    // leave the state at Opening for good.
                    IB2LocalDatabaseResult.Failure(
                            IB2LocalDatabaseError(IB2LocalDatabaseError.Reason.INTERNAL_ERROR, file, cause = e)
                    )
                }

                when (result) {
                    is IB2LocalDatabaseResult.Failure -> return@withContext failedOpen(
                            file,
                            result.error
                    )
                    is IB2LocalDatabaseResult.Success -> Unit
                }

                val opened = result.value
                // The connection and the cleared error are swapped in one guarded step, so a
                // mapper call never pairs the new connection with a stale key error.
                synchronized(mapperGuard) {
                    connection = opened
                    accessError = null
                }
                // A failed history write does not fail the open. The result is still Success, and
                // the published state holds both the open database and the HISTORY_WRITE_FAILED
                // error.
                val error = recordSuccessfulOpen(opened.database)
                publish(IB2LocalDatabaseState(database = opened.database, error = error))
                startWatching(opened)
                IB2LocalDatabaseResult.Success(opened.database)
            }
        }
    }

    /**
     * Handles an open failure found outside the connector the same way as a failed open: it closes
     * the current connection, records history and publishes the error. requireNotNull throws if
     * the error has no file.
     */
    override suspend fun failOpen(error: IB2LocalDatabaseError): IB2LocalDatabaseResult<Nothing> {
        lifecycle.withLock {
            return withContext(NonCancellable + ioDispatcher) {
                when (val closed = closeCurrent()) {
                    is IB2LocalDatabaseResult.Failure -> return@withContext closed
                    else -> Unit
                }
                stopWatching()
                failedOpen(requireNotNull(error.file), error)
            }
        }
    }

    override suspend fun clearError() {
        // Keeps the current database and operation and drops only the error.
        lifecycle.withLock { publish(mutableState.value.copy(error = null)) }
    }

    override val mappers: IB2LocalDatabaseResult<IB2LocalDatabaseMappers> get() = mapper { it }

    override val addressesMapper: IB2LocalDatabaseResult<AddressesMapper>
            get() = mapper { it.addressesMapper }

    override val keysMapper: IB2LocalDatabaseResult<KeysMapper> get() = mapper { it.keysMapper }

    override suspend fun close(): IB2LocalDatabaseResult<Unit> {
        lifecycle.withLock {
            return withContext(NonCancellable + ioDispatcher) {
                val result = closeCurrent()
                // When closing fails the connection stays current, so its watcher is left running
                // as well.
                if (result is IB2LocalDatabaseResult.Success) stopWatching()
                result
            }
        }
    }

    /**
     * Checks run in a fixed order: a busy state gives BUSY, then a stored key error is returned,
     * then a missing connection gives NOT_CONNECTED. A failure inside block is logged and
     * returned, but it is neither published nor stored in accessError.
     */
    private fun <T> mapper(
            block: (IB2LocalDatabaseConnection) -> T
    ): IB2LocalDatabaseResult<T> = synchronized(mapperGuard) {
        // Read before the checks so the BUSY error can name the file; it is null when nothing is
        // connected.
        val file = connection?.database?.file
        if (state.value.isBusy) {
            return IB2LocalDatabaseResult.Failure(
                    IB2LocalDatabaseError(IB2LocalDatabaseError.Reason.BUSY, file)
            )
        }
        accessError?.let { return IB2LocalDatabaseResult.Failure(it) }
        val current = connection
                ?: return IB2LocalDatabaseResult.Failure(
                        IB2LocalDatabaseError(IB2LocalDatabaseError.Reason.NOT_CONNECTED)
                )
        try {
            IB2LocalDatabaseResult.Success(block(current))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A connection exception keeps its own error; any other exception becomes
            // INTERNAL_ERROR for the current file.
            val error = (e as? IB2LocalDatabaseConnectionException)?.error
                    ?: IB2LocalDatabaseError(
                            IB2LocalDatabaseError.Reason.INTERNAL_ERROR,
                            current.database.file,
                            cause = e
                    )
            report(error)
            IB2LocalDatabaseResult.Failure(error)
        }
    }

    private fun currentConnection(): IB2LocalDatabaseConnection? = synchronized(mapperGuard) {
        connection
    }

    /**
     * Returns null when the success is recorded, otherwise the error it has already logged.
     */
    private suspend fun recordSuccessfulOpen(
            database: IB2LocalDatabaseInfo
    ): IB2LocalDatabaseError? = try {
        history.recordSuccess(database)
        null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        IB2LocalDatabaseError(IB2LocalDatabaseError.Reason.HISTORY_WRITE_FAILED, database.file, cause = e).also {
            report(it)
        }
    }

    private suspend fun failedOpen(
            file: File,
            error: IB2LocalDatabaseError
    ): IB2LocalDatabaseResult.Failure {
        // Prefers the file named in the error over the file that was requested.
        val failureFile = error.file ?: file
        // If recording the failure throws, entry is null, so the reclassification below cannot
        // happen.
        val entry = try {
            history.recordFailure(failureFile)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            report(
                    IB2LocalDatabaseError(
                            IB2LocalDatabaseError.Reason.HISTORY_WRITE_FAILED,
                            file,
                            cause = e
                    )
            )
            null
        }
        // An unreadable file that history knows as encrypted means the key was rejected.
        val finalError = if (error.reason == IB2LocalDatabaseError.Reason.UNREADABLE_DATABASE &&
                        entry?.isEncrypted == true
        ) {
            IB2LocalDatabaseError(
                    IB2LocalDatabaseError.Reason.ENCRYPTED_DATABASE_KEY_REJECTED,
                    error.file ?: file,
                    error.actualVersion,
                    error.cause
            )
        } else {
            error
        }
        report(finalError)
        publish(IB2LocalDatabaseState(error = finalError))
        return IB2LocalDatabaseResult.Failure(finalError)
    }

    /**
     * Every state published here carries reason, so the watcher's key error survives the close.
     * With no connection, it only publishes an empty state with that reason and succeeds, which is
     * also how open clears a previous error.
     */
    private suspend fun closeCurrent(
            reason: IB2LocalDatabaseError? = null
    ): IB2LocalDatabaseResult<Unit> {
        val current = currentConnection() ?: run {
            publish(IB2LocalDatabaseState(error = reason))
            return IB2LocalDatabaseResult.Success(Unit)
        }

        publish(
                IB2LocalDatabaseState(
                        database = current.database,
                        operation = IB2LocalDatabaseState.Operation.Closing(current.database.file),
                        error = reason
                )
        )

        return try {
            // Closing inside the guard makes mapper callers wait instead of using a half-closed
            // connection. If close throws, connection is not cleared and stays current.
            synchronized(mapperGuard) {
                current.close()
                connection = null
                accessError = null
            }
            publish(IB2LocalDatabaseState(error = reason))
            IB2LocalDatabaseResult.Success(Unit)
        } catch (e: CancellationException) {
            // On cancellation the database is republished without an operation, so the state does
            // not stay at Closing.
            publish(IB2LocalDatabaseState(database = current.database, error = reason))
            throw e
        } catch (e: Exception) {
            val error = IB2LocalDatabaseError(
                    IB2LocalDatabaseError.Reason.CLOSE_FAILED,
                    current.database.file,
                    cause = e
            )
            report(error)
            publish(IB2LocalDatabaseState(database = current.database, error = error))
            IB2LocalDatabaseResult.Failure(error)
        }
    }

    /**
     * A watcher starts only when the protection has validUntilMillis set. Any earlier job is
     * cancelled first, so at most one watcher runs.
     */
    private fun startWatching(target: IB2LocalDatabaseConnection) {
        stopWatching()
        target.database.protection?.takeIf { it.validUntilMillis != null }?.let { protection ->
            // Re-checks the key periodically while this connection stays current.
            keyWatchJob = scope.launch(ioDispatcher) {
                while (true) {
                    delay(KEY_CHECK_INTERVAL_MS)
                    lifecycle.withLock {
                        // An identity check: once open has replaced this connection or close has
                        // cleared it, the job ends.
                        if (currentConnection() !== target) return@launch
                        val error = keyPolicy.check(protection, target.database.file)
                                ?: return@withLock
                        report(error)
                        // An unavailable time provider does not block access. It is only shown in
                        // the state, and the check is tried again after the next interval.
                        if (error.reason ==
                                IB2LocalDatabaseError.Reason.TIME_PROVIDER_UNAVAILABLE) {
                            publish(state.value.copy(error = error))
                            return@withLock
                        }
                        // Set before closing so mapper calls fail with the key error both during
                        // the close and afterwards if the close fails.
                        synchronized(mapperGuard) { accessError = error }
                        // A successful close ends the job. A failed close leaves the connection
                        // current and accessError set, and the check runs again after thirty
                        // minutes.
                        if (withContext(NonCancellable) {
                                    closeCurrent(error) is IB2LocalDatabaseResult.Success
                                }) return@launch
                    }
                }
            }
        }
    }

    private fun stopWatching() {
        keyWatchJob?.cancel()
        keyWatchJob = null
    }

    private suspend fun publish(snapshot: IB2LocalDatabaseState) {
        // Runs on the main dispatcher because LiveData's value setter must be called on the main
        // thread. The flow and the LiveData are updated in the same step, so both see the same
        // sequence.
        withContext(NonCancellable + mainDispatcher) {
            while (true) {
                val previous = mutableState.value
                if (mutableState.compareAndSet(previous, snapshot)) break
            }
            mutableLiveData.value = snapshot
        }
    }

    /**
     * Logs at error level with the reason, file, version and cause.
     */
    private fun report(error: IB2LocalDatabaseError) {
        logger.e(
                "IB2 connection: ${error.reason}; file=${error.file}; " +
                        "version=${error.actualVersion}",
                error.cause
        )
    }

    private companion object {
        /**
         * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes between key checks.
         */
        const val KEY_CHECK_INTERVAL_MS = 30L * 60L * 1000L
    }
}
