/*
 * Holds the screen state for encrypting or decrypting a local database file and runs the cipher's
 * transform as a coroutine. All edits go through one immutable snapshot in a MutableStateFlow
 * exposed read-only as state. While running is true every setter is ignored, and most setters also
 * clear the previous result, events and cancelled flag. start builds a request from the current
 * snapshot, marks it running, then appends each emitted event and keeps the last successful
 * result. Cancellation and unexpected exceptions become state changes, and running is reset on
 * every exit path.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipher
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherError
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEvent
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherMode
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherRequest
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherResult
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabasePasswordPolicy
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseTargetPolicy
import ru.sylarix.express.utils.log.ILogger

class EncryptionManagerViewModel @Inject constructor(
    private val cipher: IB2LocalDatabaseCipher,
    logger: ILogger
) : ViewModel() {

    /**
     * The tag is set on the instance returned by newInstance, not on the injected logger.
     */
    private val logger: ILogger = logger.newInstance().apply {
        setTag("IB2CipherVM")
    }

    /**
     * Still holds the job after it ends, which is why start also checks isActive.
     */
    private var operation: Job? = null
    /**
     * Lets initialize take effect once, so a later call cannot overwrite state edited since.
     */
    private var initialized = false
    private val mutableState = MutableStateFlow(EncryptionManagerUiState())
    val state: StateFlow<EncryptionManagerUiState> = mutableState.asStateFlow()

    fun initialize(initialFile: String?, restored: EncryptionManagerUiState?) {
        if (initialized) return
        initialized = true
        // A restored snapshot wins over initialFile, which is used only when nothing was restored.
        mutableState.update { restored ?: EncryptionManagerUiState(source = initialFile) }
    }

    fun selectFile(path: String?) {
        if (state.value.running) return
        mutableState.update {
            it.copy(
                source = path,
                cancelled = false,
                result = null,
                events = emptyList()
            )
        }
    }

    fun selectMode(mode: IB2LocalDatabaseCipherMode, suggestedFile: String?) {
        // Choosing the current mode again keeps source and result; a real change replaces source
        // with suggestedFile, even when it is null.
        if (state.value.running || state.value.mode == mode) return
        mutableState.update {
            it.copy(
                mode = mode,
                source = suggestedFile,
                cancelled = false,
                result = null,
                events = emptyList()
            )
        }
    }

    fun setPassword(password: String) {
        // Re-entering the same password is a no-op, so the previous result is not cleared.
        if (state.value.running || state.value.password == password) return
        mutableState.update { it.copy(password = password, cancelled = false, result = null, events = emptyList()) }
    }

    fun generatePassword() {
        setPassword(IB2LocalDatabasePasswordPolicy.generate())
    }

    fun setReplace(replace: Boolean) {
        if (state.value.running) return
        // Unlike the other setters, this keeps result, events and the cancelled flag.
        mutableState.update { it.copy(replace = replace) }
    }

    fun start() {
        // Either check blocks a second concurrent transform.
        if (state.value.running || operation?.isActive == true) return
        val local = state.value
        // With no source selected, nothing changes and nothing runs.
        val source = local.source ?: return
        val request = IB2LocalDatabaseCipherRequest(
            source = File(source),
            mode = local.mode,
            password = local.password,
            targetPolicy = if (local.replace) {
                IB2LocalDatabaseTargetPolicy.REPLACE_EXISTING
            } else {
                IB2LocalDatabaseTargetPolicy.FAIL_IF_EXISTS
            }
        )
        // Marked running before launching, so setters are locked for the whole operation.
        mutableState.update {
            it.copy(running = true, cancelled = false, events = emptyList(), result = null)
        }
        // The job is started inside also, so it is already started before being stored in
        // operation.
        operation = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                cipher.transform(request).collect { event ->
                    mutableState.update { state ->
                        state.copy(
                            events = state.events + event,
                            // Keep the previous result unless this event carries a successful one
                            result = ((event as? IB2LocalDatabaseCipherEvent.Finished)
                                ?.result as? IB2LocalDatabaseCipherResult.Success) ?: state.result
                        )
                    }
                }
            } catch (cancellation: CancellationException) {
                // Rethrow so the job ends as cancelled. cancelled stays true until the next edit
                // clears it.
                mutableState.update { it.copy(cancelled = true, result = null) }
                throw cancellation
            } catch (exception: Exception) {
                // Other failures are logged and turned into a Finished event carrying an
                // INTERNAL_ERROR failure, so the event list still ends with a final result.
                logger.e("Unexpected cipher operation failure", exception)
                val failure = IB2LocalDatabaseCipherEvent.Finished(
                    IB2LocalDatabaseCipherResult.Failure(
                        IB2LocalDatabaseCipherError(
                            reason = IB2LocalDatabaseCipherError.Reason.INTERNAL_ERROR,
                            source = request.source,
                            target = request.target,
                            cause = exception
                        )
                    )
                )
                mutableState.update { it.copy(events = it.events + failure, result = null) }
            } finally {
                // Runs after success, failure and cancellation alike, so running never stays true.
                mutableState.update { it.copy(running = false) }
            }
        }.also { it.start() }
    }

    fun cancel() {
        // Returns at once; cancelled and running change only when the coroutine reaches its catch
        // and finally blocks.
        operation?.cancel()
    }

    suspend fun cancelAndWait() {
        // Suspends until the job has finished, so the finally block has already reset running on
        // return.
        operation?.cancelAndJoin()
    }
}
