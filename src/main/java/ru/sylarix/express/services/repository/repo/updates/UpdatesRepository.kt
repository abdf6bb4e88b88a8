/*
 * Fetches a firmware list from the key server client, caches it and publishes progress and results
 * through LiveData. The get method suspends until it has a state, while update starts the same
 * fetch in the background through the coroutine launcher and returns at once. A mutex lets only
 * one fetch run at a time. A successful list is reused for one hour unless force is set. Published
 * state is always written on the main dispatcher.
 */
package ru.sylarix.express.services.repository.repo.updates

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.IDFUList
import ru.sylarix.express.utils.CoroutineLauncher

class UpdatesRepository(
    private val client: IKeyServerClient,
    private val cLauncher: CoroutineLauncher,
) : IUpdatesRepository {

    private val mutex = Mutex()
    private val interval1hourMS = TimeUnit.HOURS.toMillis(1)
    /**
     * Starts the timestamp more than an hour in the past, so the first non-forced request always
     * fetches.
     */
    private var lastUpdateTimestamp = System.currentTimeMillis() - interval1hourMS - 1000
    private val _firmwareListState = MutableLiveData<FirmwareListState>(FirmwareListState.NotReceivedYet)
    override val firmwareListState: LiveData<FirmwareListState> by lazy { _firmwareListState }

    @Deprecated("Use firmwareListState instead")
    val firmwareList: LiveData<IDFUList> by lazy { _firmwareList }

    // Reading the value schedules a refresh of the firmware list when it is outdated
    private val _firmwareList = object : MutableLiveData<IDFUList>() {
        override fun getValue(): IDFUList? {
            updateFirmwareListIfNeeded()
            return super.getValue()
        }
    }

    /**
     * Suspends until it has a state; update below gives no result and only reports through the
     * LiveData.
     */
    override suspend fun get(force: Boolean): FirmwareListState = updateFirmwareList(force)

    override fun update(force: Boolean) {
        updateFirmwareListIfNeeded(force)
    }

    private suspend fun updateFirmwareList(force: Boolean = false): FirmwareListState {
        // If a fetch is already running, this returns a fresh Processing without waiting and
        // without touching the published state.
        if (mutex.isLocked) return FirmwareListState.Processing()

        return withContext(Dispatchers.IO) {
            mutex.withLock {
                // Example: a fetch at T followed by a call at T plus 30 minutes returns the cached
                // list. If the stored state is not a FirmwareList, for example an Error, the code
                // fetches again.
                if (!force && lastUpdateTimestamp + interval1hourMS > System.currentTimeMillis()) {
                    val value = _firmwareListState.value
                    if (value is FirmwareListState.FirmwareList) return@withContext value
                }

                // LiveData.value may only be set on the main thread, so each state write switches
                // to Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    _firmwareListState.value = FirmwareListState.Processing(true)
                }

                when (val result = client.updates.firmwareList()) {
                    is ServerResult.Result -> {
                        withContext(Dispatchers.Main) {
                            lastUpdateTimestamp = System.currentTimeMillis()
                            _firmwareListState.value = FirmwareListState.FirmwareList(result.value)
                            _firmwareList.value = result.value
                        }
                        FirmwareListState.FirmwareList(result.value)
                    }
                    else -> {
                        withContext(Dispatchers.Main) {
                            // Rewinds the timestamp after a failure, so the next non-forced call
                            // retries at once instead of waiting an hour.
                            lastUpdateTimestamp = System.currentTimeMillis() - interval1hourMS - 1000
                            val errorMessage = if (result is ServerResult.Error) result.errorMessage
                                               else "Unknown state: " + result::class.java.simpleName
                            // Any result other than Result or Error reports code -1 with its class
                            // name as the message.
                            val errorCode = if (result is ServerResult.Error) result.errorCode else -1
                            _firmwareListState.value = FirmwareListState.Error(errorMessage = errorMessage, errorCode = errorCode)
                            FirmwareListState.Error(errorMessage = errorMessage, errorCode = errorCode)
                        }
                    }
                }
            }
        }
    }

    private fun updateFirmwareListIfNeeded(force: Boolean = false) {
        // Fire-and-forget; the outcome is seen only through firmwareListState and firmwareList.
        cLauncher.launch { updateFirmwareList(force) }
    }
}
