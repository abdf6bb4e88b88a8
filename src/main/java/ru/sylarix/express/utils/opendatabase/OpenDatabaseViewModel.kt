/*
 * Runs the sheet for opening, creating, closing and upgrading a local IB2 database and for
 * choosing the secured key used with it. Open, create, close and upgrade actions reach
 * performOperation, either through runOperation or through the conflated openRequests channel.
 * performOperation holds a mutex, marks the state busy, clears the manager error and turns any
 * exception into a message in OpenDatabaseUiState. Each open, including the one after a successful
 * upgrade, ends in openResolved, which records the directory, wipes cached UI data and calls
 * controller.open. Key selection runs apart from that path in keySelectionJob and writes only the
 * key fields of the state.
 */
package ru.sylarix.express.utils.opendatabase

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseController
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseError
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseErrorExtensions.toLocalizedString
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResult
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseTargetPolicy
import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistory
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpdater
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeErrorExtensions
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeEvent
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeEventExtensions.toLocalizedString
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeRequest
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeResult
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.security.database.key.SecuredKey
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData

class OpenDatabaseViewModel @Inject constructor(
    internal val context: Context,
    private val manager: IB2LocalDatabaseManager,
    private val controller: IB2LocalDatabaseController,
    private val history: IB2LocalDatabaseHistory,
    private val updater: IB2LocalDatabaseUpdater,
    private val files: OpenDatabaseFileAccess,
    internal val settings: DatabaseSettings,
    internal val keys: SecuredKeyRepository,
    private val streets: DatabaseStreetsListRepository,
    private val filters: DatabaseFilterLiveData,
    private val databaseUi: ExternalDatabaseUI,
    logger: ILogger
) : ViewModel() {

    /**
     * Tagging is applied to the instance returned by newInstance, not to the injected logger
     * itself.
     */
    private val logger = logger.newInstance().apply { setTag("OpenDatabaseSheet") }
    internal val mutableState = MutableStateFlow(OpenDatabaseUiState())

    /**
     * Views read the state only through this read-only flow; every change goes through
     * mutableState.update, so concurrent coroutines do not lose each other's fields.
     */
    val state: StateFlow<OpenDatabaseUiState> = mutableState.asStateFlow()
    /**
     * Exposed so the guards below can also refuse actions while the manager itself reports busy.
     */
    val connection: StateFlow<IB2LocalDatabaseState> = manager.state

    // Only the latest pending open request is kept
    private val openRequests = Channel<File>(Channel.CONFLATED)
    /**
     * Serialises performOperation, so a queued open from the channel and a runOperation block
     * never run their blocks at the same time.
     */
    private val operation = Mutex()

    /**
     * Makes initialize act once per ViewModel, so a repeated call with the same path does not
     * reopen the database.
     */
    private var initialized = false
    /**
     * Holds the latest key list load or key choice, so a new selector or hideKeySelector can
     * cancel it.
     */
    private var keySelectionJob: Job? = null
    /**
     * Set by showKeySelector and read by chooseKey, so the merge permission is checked only when
     * the list was opened for merging.
     */
    private var selectingKeyForMerge = false

    init {
        // Lives as long as the ViewModel; because performOperation waits on the mutex, requests
        // sent during a running open collapse to the latest file.
        viewModelScope.launch {
            for (file in openRequests) {
                performOperation { openResolved(file) }
            }
        }

        viewModelScope.launch {
            // After an upstream error the flow completes, so the history list keeps its last value
            // and stops updating.
            history.entries
                .catch { error ->
                    logger.e("Unable to load IB2 open history", error)
                }
                .collect { entries ->
                    mutableState.update { it.copy(history = entries) }
                }
        }

        // Loads the stored key once at creation so the sheet shows it without a call from the
        // view.
        refreshKey()
    }

    fun initialize(path: String?) {
        if (initialized) return
        initialized = true
        path?.let { open(File(it)) }
    }

    /**
     * The key id is read before launching, and the result is applied only if the setting still
     * holds that id. A selectKey made during the IO read is therefore not overwritten by a stale
     * key. A negative id such as -1 yields (availability, null), which clears the shown key.
     */
    fun refreshKey() {
        val keyId = settings.securedKey
        viewModelScope.launch {
            try {
                val state = withContext(Dispatchers.IO) {
                    keys.isAvailable to keyId.takeIf { it >= 0 }?.let { keys.getKey(it) }
                }

                if (settings.securedKey == keyId) {
                    showKey(state.first, state.second)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logger.e("Unable to read selected IB2 key", error)
                mutableState.update {
                    it.copy(
                        keysAvailable = keys.isAvailable,
                        error = context.getString(R.string.cs_db_failed_to_get_active_key_from_repository)
                    )
                }
            }
        }
    }

    /**
     * -1 is stored for no key, matching the takeIf { it >= 0 } checks in refreshKey and upgrade.
     */
    fun selectKey(key: SecuredKey?) {
        settings.securedKey = key?.id ?: -1L
        showKey(keys.isAvailable, key)
    }

    /**
     * Ignored while an action runs or the repository is unavailable. A previous job is cancelled
     * first so its late result cannot fill the new list.
     */
    fun showKeySelector(forMerge: Boolean) {
        val state = state.value
        if (state.busy || connection.value.isBusy || !keys.isAvailable) return

        selectingKeyForMerge = forMerge
        keySelectionJob?.cancel()
        mutableState.update {
            it.copy(
                selectingKey = true,
                keyOptions = emptyList(),
                keysLoading = true,
                keySelectionError = null
            )
        }

        keySelectionJob = viewModelScope.launch {
            try {
                val sessionKeys = withContext(Dispatchers.IO) {
                    // Receives this ViewModel and the merge flag; the read runs on the IO
                    // dispatcher.
                    keyOptions(this@OpenDatabaseViewModel, forMerge)
                }
                mutableState.update { it.copy(keyOptions = sessionKeys) }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logger.e("Unable to read IB2 key choices", error)
                mutableState.update {
                    it.copy(keySelectionError = context.getString(R.string.skm_fragment_repository_update_list_error))
                }
            } finally {
                // A cancelled job must not clear keysLoading, because a newer job may already have
                // set it back to true.
                if (isActive) {
                    mutableState.update { it.copy(keysLoading = false) }
                }
            }
        }
    }

    fun hideKeySelector() {
        keySelectionJob?.cancel()
        mutableState.update {
            it.copy(selectingKey = false, keyOptions = emptyList(), keysLoading = false, keySelectionError = null)
        }
    }

    /**
     * A null id selects no key: nothing is fetched, no reason applies and selectKey stores -1. A
     * rejected key keeps the selector open and shows the reason instead.
     */
    fun chooseKey(id: Long?) {
        val state = state.value
        if (!state.selectingKey || state.keysLoading || state.busy || connection.value.isBusy) return

        mutableState.update { it.copy(keysLoading = true, keySelectionError = null) }
        // The job is replaced without cancelling, which is safe here only because the keysLoading
        // guard above rejects calls while a load or choice is running.
        keySelectionJob = viewModelScope.launch {
            try {
                val selected = withContext(Dispatchers.IO) { id?.let { keys.getKey(it) } }
                val reason = selected?.let { keyUnavailableReason(it, selectingKeyForMerge) }
                if (reason != null) {
                    mutableState.update { it.copy(keySelectionError = reason) }
                    return@launch
                }
                selectKey(selected)
                mutableState.update { it.copy(selectingKey = false, keyOptions = emptyList()) }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logger.e("Unable to select IB2 key", error)
                mutableState.update {
                    it.copy(keySelectionError = context.getString(R.string.cs_db_failed_to_get_active_key_from_repository))
                }
            } finally {
                if (isActive) {
                    mutableState.update { it.copy(keysLoading = false) }
                }
            }
        }
    }

    fun open(file: File) {
        // On a conflated channel this send does not suspend and replaces any file not yet taken by
        // the loop in init.
        openRequests.trySend(file)
    }

    /**
     * Runs outside the mutex; only the busy checks keep it from overlapping an open.
     */
    fun removeRecent(path: String) {
        val state = state.value
        if (state.busy || connection.value.isBusy) return
        viewModelScope.launch {
            try {
                history.remove(File(path))
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logger.e("Unable to remove IB2 history entry", error)
                mutableState.update {
                    it.copy(error = context.getString(R.string.ib2_open_remove_recent_error))
                }
            }
        }
    }

    fun open(uri: Uri) {
        // Resolving the Uri happens inside the operation, so an exception from files.resolve is
        // caught by performOperation and shown as a message.
        runOperation { openResolved(files.resolve(uri)) }
    }

    fun create(uri: Uri) {
        runOperation { openResolved(files.create(uri)) }
    }

    fun close() {
        // Upgrade fields and cached UI data are cleared before the manager closes, so nothing from
        // the closed database stays visible.
        runOperation {
            clearUpgrade()
            resetUi()
            manager.close()
        }
    }

    /**
     * Clears the controller's error and the upgrade fields as well, so after dismissal no upgrade
     * source remains and upgrade returns early.
     */
    fun dismissError() {
        clearUpgrade()
        mutableState.update {
            it.copy(error = null)
        }
        controller.dismissError()
    }

    fun setUpgradeOverwrite(overwrite: Boolean) {
        val state = state.value
        if (state.busy || connection.value.isBusy) return
        mutableState.update {
            it.copy(upgradeOverwrite = overwrite)
        }
    }

    fun upgrade() {
        val state = state.value
        if (state.busy || connection.value.isBusy) return

        // The source is taken from the path stored by a failed open, else from a manager error
        // whose reason is UPGRADE_REQUIRED and has a file; with neither, nothing happens.
        val source = state.upgradeSourcePath
            ?.let(::File)
            ?: connection.value.error?.takeIf { it.reason == IB2LocalDatabaseError.Reason.UPGRADE_REQUIRED }?.file
            ?: return
        // Read before launching, so a later setUpgradeOverwrite does not change a request already
        // started.
        val overwrite = state.upgradeOverwrite

        // Set before the operation starts; performOperation's finally clears upgradeProgress again
        // whether the upgrade succeeds or fails.
        mutableState.update {
            it.copy(
                upgradeSourcePath = source.path,
                upgradeProgress = context.getString(R.string.ib2_upgrade_checking_files)
            )
        }

        runOperation {
            // A negative key setting passes a null key in the request; a failed read stops the
            // upgrade before any request is made.
            val key = try {
                withContext(Dispatchers.IO) { settings.securedKey.takeIf { it >= 0 }?.let { keys.getKey(it) } }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logger.e("Unable to read IB2 upgrade key", error)
                mutableState.update {
                    it.copy(error = context.getString(R.string.cs_db_failed_to_get_active_key_from_repository))
                }
                return@runOperation
            }

            val request = IB2LocalDatabaseUpgradeRequest(
                source = source,
                securedKey = key,
                targetPolicy = if (overwrite) {
                    IB2LocalDatabaseTargetPolicy.REPLACE_EXISTING
                } else {
                    IB2LocalDatabaseTargetPolicy.FAIL_IF_EXISTS
                }
            )
            // Keeps the result of the last Finished event; Progress events only update the text,
            // and other event types are ignored.
            var result: IB2LocalDatabaseUpgradeResult? = null
            updater.updateStructure(request).collect { event ->
                if (event is IB2LocalDatabaseUpgradeEvent.Finished) {
                    result = event.result
                } else if (event is IB2LocalDatabaseUpgradeEvent.Progress) {
                    mutableState.update { it.copy(upgradeProgress = event.toLocalizedString(context)) }
                }
            }

            // null means the flow completed without a Finished event, which is reported as an
            // internal error.
            when (val completed = result) {
                is IB2LocalDatabaseUpgradeResult.Success -> openResolved(completed.database.file)
                is IB2LocalDatabaseUpgradeResult.Failure -> mutableState.update {
                    it.copy(
                        error = with(IB2LocalDatabaseUpgradeErrorExtensions) {
                            completed.error.toLocalizedString(context)
                        }
                    )
                }
                null -> mutableState.update {
                    it.copy(error = context.getString(R.string.ib2_upgrade_internal_error))
                }
            }
        }
    }

    /**
     * Reads and resets in one call, so the view reacts to each successful open once.
     */
    fun consumeOpened(): Boolean {
        val value = state.value.opened
        mutableState.update {
            it.copy(opened = false)
        }
        return value
    }

    /**
     * Called only from operation blocks, so it runs under the mutex with busy set.
     */
    internal suspend fun openResolved(file: File) {
        clearUpgrade()
        withContext(Dispatchers.IO) { files.rememberDirectory(file) }
        // Caches are wiped before opening, so data from the previous database is not shown with
        // the new one.
        resetUi()
        // Success sets the flag; a failure is shown on the sheet, and one that needs an upgrade
        // keeps its file as the upgrade source.
        when (val result = controller.open(file)) {
            is IB2LocalDatabaseResult.Success -> mutableState.update {
                it.copy(opened = true)
            }
            is IB2LocalDatabaseResult.Failure -> mutableState.update {
                it.copy(
                    error = result.error.toLocalizedString(context),
                    upgradeSourcePath = result.error.file?.path
                        ?.takeIf { result.error.reason == IB2LocalDatabaseError.Reason.UPGRADE_REQUIRED }
                )
            }
        }
    }

    private fun showKey(available: Boolean, key: SecuredKey?) {
        mutableState.update {
            it.copy(
                keyName = key?.name,
                keyDetails = key?.let(::keyDetails),
                keysAvailable = available,
                selectedKeyId = key?.id
            )
        }
    }

    /**
     * -1 means no time limit. Example: a dated key with sharing and merging disabled gives the
     * date line, a newline, then the forbidden label followed by both restrictions joined with ",
     * ".
     */
    internal fun keyDetails(key: SecuredKey): String {
        val validity = if (key.databaseKeyValidUntil == -1L) {
            context.getString(R.string.sck_valid_no_time_limitation)
        } else {
            context.getString(
                R.string.ib2_open_key_valid_until,
                DateUtils.timestampToWordlyLocalizedDate(key.databaseKeyValidUntil)
            )
        }
        val restrictions = buildList {
            if (!key.databaseShareEnabled) add(context.getString(R.string.sck_prhb_sharing))
            if (!key.databaseMergeEnabled) add(context.getString(R.string.sck_prhb_merging))
            if (!key.keyExportEnabled) add(context.getString(R.string.sck_prhb_transition))
        }

        return if (restrictions.isEmpty()) {
            validity
        } else {
            validity + "\n" + context.getString(R.string.sck_prnd_forbidden) + " " + restrictions.joinToString(", ")
        }
    }

    /**
     * Expiry is checked first, so an expired key with merging disabled reports expiry. A key valid
     * until -1 never expires. The merge flag is ignored unless forMerge is true.
     */
    internal fun keyUnavailableReason(key: SecuredKey, forMerge: Boolean): String? = when {
        key.databaseKeyValidUntil != -1L && key.databaseKeyValidUntil < System.currentTimeMillis() ->
            context.getString(R.string.sck_key_is_expired)
        forMerge && !key.databaseMergeEnabled ->
            context.getString(R.string.sck_key_merge_disabled)
        else -> null
    }

    private fun resetUi() {
        streets.clearCaches()
        filters.reset()
        databaseUi.wipe()
    }

    private fun clearUpgrade() {
        mutableState.update {
            it.copy(upgradeSourcePath = null, upgradeOverwrite = false, upgradeProgress = null)
        }
    }

    /**
     * Calls made while busy are dropped. A second call made before the first has set busy still
     * launches, and then waits on the mutex.
     */
    private fun runOperation(block: suspend () -> Unit) {
        if (state.value.busy) return
        viewModelScope.launch { performOperation(block) }
    }

    private suspend fun performOperation(block: suspend () -> Unit) {
        operation.withLock {
            // Error and opened are reset at the start, so a leftover message or flag from an
            // earlier action is not read as this action's result.
            mutableState.update { it.copy(busy = true, error = null, opened = false) }
            try {
                manager.clearError()
                block()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logger.e("IB2 sheet action failed", error)
                mutableState.update {
                    // Falls back to a generic message when the exception has no localized text.
                    it.copy(error = error.localizedMessage ?: context.getString(R.string.ib2_local_database_internal_error))
                }
            } finally {
                // Runs on success, failure and cancellation alike, so the sheet never stays busy
                // after its block ends.
                mutableState.update { it.copy(busy = false, upgradeProgress = null) }
            }
        }
    }
}
