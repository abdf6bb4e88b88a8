/*
 * Keeps the updates screen's state for the app and the connected device, and drives device
 * firmware updates and changelog display. One MediatorLiveData merges four inputs into a single
 * UIState, rebuilding only the affected fields each time: the connected device, the repository's
 * firmware list state, the scheduled firmware task and a manual-connect flag. A scheduled task
 * starts a 10 second reconnection timer, and a separate device observer either resumes the stored
 * firmware update or cancels the task once a device connects. Changelogs are fetched from the
 * server one at a time under a mutex and rendered to HTML for the view. The call order is attach,
 * then subscribe, then unsubscribe or onDestroy.
 */
package ru.sylarix.express.mvp.updates

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import java.net.URI
import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.mvp.updates.device.DFUDeviceAdapter
import ru.sylarix.express.mvp.updates.device.IDFUDevice
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.AppDFUDescription
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUDescription
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.IDFUList
import ru.sylarix.express.services.repository.repo.updates.FirmwareListState
import ru.sylarix.express.services.repository.repo.updates.IUpdatesRepository
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.dfu.FirmwareNames

/**
 * attach injects the dependencies and builds the DFU adapter, so every other entry point must be
 * called after it; subscribe needs the view to also be a LifecycleOwner.
 */
class UpdatesManagerPresenter : UpdatesManagerContract.Presenter
{
    // Result of a firmware changelog fetch: either the parsed entries, or a title and text ready
    // for htmlUtility.renderError.
    private interface FirmwareChangelogFetchResult
    {
        class OK(val changelog: List<DFUDescription>) : FirmwareChangelogFetchResult
        class Error(val title: String, val text: String) : FirmwareChangelogFetchResult
    }

    // Same shape as FirmwareChangelogFetchResult, but it carries app changelog entries.
    private interface AppChangelogFetchResult
    {
        class OK(val changelog: List<AppDFUDescription>) : AppChangelogFetchResult
        class Error(val title: String, val text: String) : AppChangelogFetchResult
    }

    // Assigned in attach; the view calls, and the casts to LifecycleOwner in subscribe and
    // unsubscribe, throw if attach has not run.
    internal lateinit var view: UpdatesManagerContract.View

    // This and every other @Inject field is filled by the inject(this) call in attach; reading one
    // earlier throws UninitializedPropertyAccessException.
    @Inject
    lateinit var updatesRepository: IUpdatesRepository

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var scannerViewModel: ScannerViewModel

    @Inject
    lateinit var compatibleDeviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var masterDeviceManager: MasterDeviceManager

    @Inject
    lateinit var server: IKeyServerClient

    @Inject
    lateinit var htmlUtility: HTMLFirmwareDescriptionUtility

    // Runs the changelog coroutines; view calls inside them are switched to Dispatchers.Main
    // explicitly.
    private val cLauncher = CoroutineLauncher()

    // These lazy strings resolve through the injected context on first read, so none may be
    // touched before attach.
    private val strReconnectionTitle: String by lazy {
        context.getString(R.string.updates_reconnection_title)
    }

    private val strDataNotReceivedYetTitle: String by lazy {
        context.getString(R.string.updates_data_not_received_yet_title)
    }

    private val strLoadingDfuListTitle: String by lazy {
        context.getString(R.string.updates_loading_dfu_list_title)
    }

    private val strFailedToGetDataTitle: String by lazy {
        context.getString(R.string.updates_failed_to_get_data_title)
    }

    private val strLoadingWaitPleaseMessage: String by lazy {
        context.getString(R.string.updates_loading_wait_please_message)
    }

    private val strReconnecting: String by lazy {
        context.getString(R.string.updates_reconnecting)
    }

    private val strClickHereForManualRequestMessage: String by lazy {
        context.getString(R.string.updates_click_here_for_manual_request_message)
    }

    private val strShowConnectManuallyNoticeTitle: String by lazy {
        context.getString(R.string.updates_show_connect_manually_notice_title)
    }

    private val strPleaseGoToConnectionsAndConnectManuallyMessage: String by lazy {
        context.getString(R.string.updates_please_go_to_connections_and_connect_manually_message)
    }

    private val strScheduledUpdateWasCancelOtherDeviceConnected: String by lazy {
        context.getString(R.string.updates_scheduled_update_was_cancel_other_device_connected)
    }

    private val strDeviceConnectedNotInDFUMode: String by lazy {
        context.getString(R.string.updates_device_connected_not_in_dfu_mode)
    }

    private val strOtherOperationInProgress: String by lazy {
        context.getString(R.string.updates_other_operation_in_progress)
    }

    // Internal rather than private, so the string can be read outside this class within the
    // module.
    internal val strNoChangelog: String by lazy {
        context.getString(R.string.updates_no_changelog)
    }

    private val strChangelogIsEmpty: String by lazy {
        context.getString(R.string.dfuns_changelog_is_empty)
    }

    internal val strChangelogInternalError: String by lazy {
        context.getString(R.string.dfuns_changelog_internal_error)
    }

    private val strAppErrorTitle: String by lazy {
        context.getString(R.string.dfuns_app_error_title)
    }

    private val strAppErrorDesc: String by lazy {
        context.getString(R.string.dfuns_app_error_desc)
    }

    private val strAppTimeoutTitle: String by lazy {
        context.getString(R.string.dfuns_timeout_error_title)
    }

    private val strAppTimeoutDesc: String by lazy {
        context.getString(R.string.dfuns_timeout_error_desc)
    }

    private val strIOErrorTitle: String by lazy {
        context.getString(R.string.dfuns_io_error_title)
    }

    private val strIOErrorDesc: String by lazy {
        context.getString(R.string.dfuns_io_error_desc)
    }

    private val strHTTPErrorTitle: String by lazy {
        context.getString(R.string.dfuns_http_error_title)
    }

    private val strHTTPErrorDesc: String by lazy {
        context.getString(R.string.dfuns_htpp_error_desc)
    }

    // Becomes true when the reconnection timer expires; the fourth source of uiLiveData turns it
    // into a connect-manually notice.
    private val connectManuallyLiveData = MutableLiveData(false)

    // The installed app's own description, with the "Pro" suffix only when the build is not a
    // market build; defaultUiState copies it.
    private val localExpress = UIState.LocalExpress("v.2.1.1-p", if (!BuildConfig.MARKET_BUILD) "Pro" else "", 409)

    // Starting state: a reloadable "data not received yet" warning, the local app info, and every
    // other part null. It is also the fallback whenever the mediator's value is null.
    private val defaultUiState: UIState by lazy {
        UIState(
            UIState.Error(
                warning = true,
                title = strDataNotReceivedYetTitle,
                message = strClickHereForManualRequestMessage,
                reloadOnClick = true
            ),
            null,
            localExpress.copy(),
            null,
            null,
            null,
            null,
            null
        )
    }

    override fun cancelAppProcess()
    {
    }

    // Clearing the task makes the scheduled-task source drop deviceProcess, and makes
    // deviceConnectionObserver ignore later connections.
    override fun cancelDeviceProcess()
    {
        scannerViewModel.scheduledFirmwareUpdate.value = null
    }

    // Built lazily on the first read (subscribe or a changelog request), which must come after
    // attach because defaultUiState needs injected strings. The sources only feed it while it has
    // an active observer, and distinctUntilChanged keeps repeated equal inputs from rebuilding the
    // state.
    private val uiLiveData: LiveData<UIState> by lazy {

        MediatorLiveData<UIState>().apply {
            value = defaultUiState

            // Device source: rebuilds the device parts and re-reads the current firmware list, so
            // the remote entries follow the device even when the list itself has not changed.
            addSource(compatibleDeviceViewModel.stateLiveData.distinctUntilChanged()) { device ->

                var currentState = value ?: defaultUiState

                // Clearing the connect-manually notice on any non-null device and keeping it on
                // null means the notice stays visible only while no device is reported.
                currentState = currentState.copy(
                    deviceConnectionNotice = if (device == null) currentState.deviceConnectionNotice else null,

                    remoteExpress = findRemoteExpress(dfuList()),

                    currentDevice = device?.let { toDevice(it) },

                    remoteDevice = device?.let { findRemoteDevice(it, dfuList()) }
                )

                value = currentState

                // Only a connected device ends the reconnection wait; a device that is not
                // connected yet leaves the timer running.
                if (device?.isConnected() == true)
                    cancelReconnectionTimeout()
            }

            // Firmware list source: any state other than FirmwareList sets an error banner and
            // clears both remote entries, so the view never shows stale remote versions during a
            // reload or after a failure.
            addSource(updatesRepository.firmwareListState.distinctUntilChanged()) { status ->

                var currentState = value ?: defaultUiState

                currentState = when (status)
                {
                    is FirmwareListState.FirmwareList  ->
                    {
                        val dfuList = status.value

                        // Reads the current device directly, because this source fires without a
                        // device event.
                        val remoteDevice = compatibleDeviceViewModel.get()?.let { findRemoteDevice(it, dfuList) }

                        currentState.copy(
                            error = null,
                            remoteExpress = findRemoteExpress(dfuList),
                            remoteDevice = remoteDevice
                        )
                    }

                    is FirmwareListState.NotReceivedYet ->
                    {
                        // Not received yet is a warning that the user can tap to request the list
                        // again.
                        currentState.copy(
                            error = UIState.Error(
                                warning = true,
                                title = strDataNotReceivedYetTitle,
                                message = strClickHereForManualRequestMessage,
                                reloadOnClick = true
                            ),
                            remoteExpress = null,
                            remoteDevice = null
                        )
                    }

                    is FirmwareListState.Error          ->
                    {
                        // A failure uses warning = false, which separates it from the two waiting
                        // states, but it is still reloadable.
                        currentState.copy(
                            error = UIState.Error(
                                warning = false,
                                title = strFailedToGetDataTitle,
                                message = strClickHereForManualRequestMessage,
                                reloadOnClick = true
                            ),
                            remoteExpress = null,
                            remoteDevice = null
                        )
                    }

                    is FirmwareListState.Processing     ->
                    {
                        // While loading, reloadOnClick is false, so a tap does not start another
                        // request.
                        currentState.copy(
                            error = UIState.Error(
                                warning = true,
                                title = strLoadingDfuListTitle,
                                message = strLoadingWaitPleaseMessage,
                                reloadOnClick = false
                            ),
                            remoteExpress = null,
                            remoteDevice = null
                        )
                    }
                }

                value = currentState
            }

            // Scheduled task source: a non-null task shows a reconnection process for that device
            // and starts the timer; a null task removes the process.
            addSource(scannerViewModel.scheduledFirmwareUpdate.distinctUntilChanged()) { task ->

                var currentState = value ?: defaultUiState

                currentState = if (task == null) currentState.copy(deviceProcess = null) else {

                    // Starting the timer here, inside the mapping, restarts it for every distinct
                    // task value.
                    scheduleReconnectionTimeout()

                    // The task's device name fills the first argument of the localized
                    // reconnection title.
                    val title = MessageFormat.format(strReconnectionTitle, task.deviceName)

                    val description = strReconnecting

                    // Placeholder device built only from the task: its version and firmware name
                    // are unknown, and it is shown as disconnected and not in bootloader mode.
                    val device = UIState.Device(
                        name = task.deviceName,
                        id = task.deviceAddress,
                        type = UIState.DeviceType.BLE,

                        dfuName = null,
                        versionFloat = null,
                        isConnected = false,
                        inBootloaderMode = false
                    )

                    currentState.copy(
                        deviceProcess = UIState.DeviceProcess(
                            title = title,
                            message = description,
                            device = device
                        )
                    )
                }

                value = currentState
            }

            // Manual-connect source: true shows the notice asking the user to connect from the
            // connections screen, and false or null removes it.
            addSource(connectManuallyLiveData) {

                var currentState = value ?: defaultUiState

                currentState = when (it == true)
                {
                    true  ->
                    {
                        currentState.copy(
                            deviceConnectionNotice = UIState.DeviceConnectionNotice(
                                title = strShowConnectManuallyNoticeTitle,
                                message = strPleaseGoToConnectionsAndConnectManuallyMessage
                            )
                        )
                    }

                    false ->
                    {
                        currentState.copy(deviceConnectionNotice = null)
                    }
                }

                value = currentState
            }
        }
    }

    // Returns the list only when the repository currently holds FirmwareList; every other state,
    // and no value, gives null.
    private fun dfuList(): IDFUList?
    {
        return (updatesRepository.firmwareListState.value as? FirmwareListState.FirmwareList)?.value
    }

    // Null when there is no list or the list has no entry for the app key; otherwise maps that
    // entry's version, build number, description and url into RemoteExpress.
    private fun findRemoteExpress(dfuList: IDFUList?): UIState.RemoteExpress?
    {
        if (dfuList == null)
            return null

        val androidApp = dfuList.findAndroidApp("ikey_express_pro") ?: return null

        // url is the package itself (as every other download reads it); description locates
        // the changelog.
        return UIState.RemoteExpress(
            expressVersion = androidApp.version,
            expressBuildNumber = androidApp.buildVersion,
            expressChangeLog = androidApp.description,
            expressLocation = androidApp.url
        )
    }

    // Looks the device's firmware name up in the list; returns null when there is no list or no
    // matching firmware.
    private fun findRemoteDevice(
        device: ICompatibleDevice<*>,
        dfuList: IDFUList?
    ): UIState.RemoteDevice?
    {
        if(dfuList == null)
            return null

        // with(FirmwareNames) brings the firmwareName extension into scope for the device.
        val firmwareName = with(FirmwareNames) { device.firmwareName() }

        val dfuData = dfuList.findFirmware(firmwareName) ?: return null

        // The version string becomes a Float or null: "1.25" gives 1.25, while "1.2.3" does not
        // parse and gives null.
        return UIState.RemoteDevice(
            dfuName = firmwareName,
            versionFloat = dfuData.version.toFloatOrNull(),
            changeLogLocation = dfuData.description,
            firmwareLocation = dfuData.url
        )
    }

    // Asks the repository for a fresh list; the outcome comes back through firmwareListState into
    // uiLiveData.
    override fun reloadRemoteUpdatesList()
    {
        updatesRepository.update(true)
    }

    // Observes device changes for the scheduled update, separately from uiLiveData. It does
    // nothing until a connected device appears while a task exists, and then it always clears the
    // task.
    private val deviceConnectionObserver: Observer<ICompatibleDevice<*>?> by lazy {

        Observer<ICompatibleDevice<*>?>(){ device ->

            if(device == null)
                return@Observer

            // With no pending task, any device event ends the reconnection wait.
            val deviceToUpdate = scannerViewModel.scheduledFirmwareUpdate.value

            if(deviceToUpdate == null)
            {
                cancelReconnectionTimeout()

                return@Observer
            }

            // A device that is known but not yet connected leaves the task and the timer in place.
            if(device.isConnected() == false)
                return@Observer

            cancelReconnectionTimeout()

            // The connected device matches the task: the stored option resumes only if the device
            // is in boot mode; otherwise the user is told it is not in DFU mode.
            val deviceScheduledForUpdate = isDeviceScheduledForUpdate(device, deviceToUpdate)

            if(deviceScheduledForUpdate)
            {
                if(device.bootMode)
                    lastFirmwareOption?.let { startDeviceUpdate(it) }

                else
                    view.shortMessage(strDeviceConnectedNotInDFUMode)

                // startDeviceUpdate has just stored the option again, so it is cleared here, and a
                // later reconnection does not repeat the update.
                lastFirmwareOption = null

                scannerViewModel.scheduledFirmwareUpdate.value = null

                return@Observer
            }
            else
            {
                // A different device connected: the task and the stored option are dropped, and
                // the user is told why.
                lastFirmwareOption = null

                scannerViewModel.scheduledFirmwareUpdate.value = null

                view.shortMessage(strScheduledUpdateWasCancelOtherDeviceConnected)

                return@Observer
            }
        }
    }

    // BLE devices must match both the task's name and its address (against uid); USB devices only
    // need the same name; any other connector never matches.
    private fun isDeviceScheduledForUpdate(
        device: ICompatibleDevice<*>,
        deviceToUpdate: ScannerViewModel.DFUTask
    ): Boolean
    {
        return when(val connector = device.connector)
        {
            is BLEConnector ->
            {
                if (device.name == deviceToUpdate.deviceName)
                {
                    if (device.uid == deviceToUpdate.deviceAddress)
                        true
                    else
                        false
                } else
                    false
            }

            is USBConnector ->
            {
                if (device.name == deviceToUpdate.deviceName)
                    true
                else
                    false
            }

            else            -> false
        }
    }

    // The pending timer job; null when no timer is running.
    private var reconnectionJob: kotlinx.coroutines.Job? = null

    // Replaced after each cancel, because a cancelled scope cannot launch new coroutines.
    private var reconnectionScope: CoroutineScope = CoroutineScope(SupervisorJob())

    // Cancels any running timer before starting a new one, so at most one job is tracked. If no
    // connected device cancels it within 10 seconds (10 * 1000 ms), the manual-connect notice is
    // raised.
    private fun scheduleReconnectionTimeout()
    {
        cancelReconnectionTimeout()

        reconnectionScope = CoroutineScope(SupervisorJob())

        reconnectionJob = reconnectionScope.launch {

            delay(10 * 1000)

            // postValue is used because the coroutine runs on the scope's default dispatcher, not
            // the main thread.
            connectManuallyLiveData.postValue(true)
        }
    }

    // Cancels only the job and leaves the scope usable; cancelling before the delay ends means the
    // notice is never posted.
    private fun cancelReconnectionTimeout()
    {
        reconnectionJob?.cancel()

        reconnectionJob = null
    }

    // Maps a connected device into the view's Device model, including the firmware name from
    // FirmwareNames and the reported firmware version.
    private fun toDevice(device: ICompatibleDevice<*>): UIState.Device
    {
        // Transport codes: 1 - BLE, 2 - WiFi, 3 - USB; anything else is treated as BLE
        val type =
            when (device.connectionTransport)
            {
                1    -> UIState.DeviceType.BLE
                2    -> UIState.DeviceType.WIFI
                3    -> UIState.DeviceType.USB
                else -> UIState.DeviceType.BLE
            }

        return UIState.Device(
            name = device.name,
            dfuName = with(FirmwareNames) { device.firmwareName() },
            id = device.uid,
            type = type,
            versionFloat = device.firmwareVersion?.toFloatOrNull(),
            isConnected = device.isConnected(),
            inBootloaderMode = device.bootMode
        )
    }

    // Shared by both changelog methods, so only one changelog fetch and render runs at a time;
    // later requests suspend in withLock until it is released.
    private val changelogMutex = Mutex()

    // Reads the app changelog location from the current UI state, fetches it, and shows the
    // rendered HTML, or a rendered error page when the server call fails.
    override fun showAppChangelog()
    {
        // Only tells the user that another fetch is running; the request is still queued on the
        // mutex.
        if (changelogMutex.isLocked)
            view.shortMessage(strOtherOperationInProgress)

        cLauncher.launch {

            changelogMutex.withLock {

                try
                {
                    // Taken from the UI state at the moment the lock is acquired; it is null
                    // whenever the list is missing or has no app entry.
                    val changelogLocation =
                        uiLiveData.value?.remoteExpress?.expressChangeLog

                    if (changelogLocation == null)
                    {
                        withContext(Dispatchers.Main) {
                            view.shortMessage(strNoChangelog)
                        }

                        return@withLock
                    }

                    when (val result = getAppChangelog(changelogLocation))
                    {
                        is AppChangelogFetchResult.OK       ->
                        {
                            // An empty changelog gets a short message instead of an empty page.
                            if (result.changelog.isNotEmpty())
                            {
                                val changelog = htmlUtility.renderAppChangelog(result.changelog)

                                withContext(Dispatchers.Main) {
                                    view.showChangelog(changelog)
                                }
                            }
                            else view.shortMessage(strChangelogIsEmpty)
                        }

                        is AppChangelogFetchResult.Error ->
                        {
                            // Server failures are shown as a rendered page built from the mapped
                            // title and text, not as a toast.
                            val changelog = htmlUtility.renderError(result.title, result.text)

                            withContext(Dispatchers.Main) {
                                view.showChangelog(changelog)
                            }
                        }
                    }
                }

                catch (tw: Throwable)
                {
                    // Any exception inside the lock, including one thrown during rendering, ends
                    // with a short message and a log entry; the mutex is still released by
                    // withLock.
                    withContext(Dispatchers.Main) {
                        view.shortMessage(strChangelogInternalError)
                    }

                    l.e("Failed to show changelog", tw)
                }
            }
        }
    }

    // Same flow as showAppChangelog, but it reads the device's changelog location and uses
    // renderChangelog for firmware entries.
    override fun showDeviceChangeLog()
    {
        if (changelogMutex.isLocked)
            view.shortMessage(strOtherOperationInProgress)

        cLauncher.launch {

            changelogMutex.withLock {

                try
                {
                    val changelogLocation =
                        uiLiveData.value?.remoteDevice?.changeLogLocation

                    if (changelogLocation == null)
                    {
                        withContext(Dispatchers.Main) {
                            view.shortMessage(strNoChangelog)
                        }

                        return@withLock
                    }

                    when (val result = getFirmwareChangelog(changelogLocation))
                    {
                        is FirmwareChangelogFetchResult.OK       ->
                        {
                            if (result.changelog.isNotEmpty())
                            {
                                val changelog = htmlUtility.renderChangelog(result.changelog)

                                withContext(Dispatchers.Main) {
                                    view.showChangelog(changelog)
                                }
                            }
                            else view.shortMessage(strChangelogIsEmpty)
                        }

                        is FirmwareChangelogFetchResult.Error ->
                        {
                            val changelog = htmlUtility.renderError(result.title, result.text)

                            withContext(Dispatchers.Main) {
                                view.showChangelog(changelog)
                            }
                        }
                    }
                }

                catch (tw: Throwable)
                {
                    withContext(Dispatchers.Main) {
                        view.shortMessage(strChangelogInternalError)
                    }

                    l.e("Failed to show changelog", tw)
                }
            }
        }
    }

    // Turns an absolute changelog URL into a path relative to its own scheme and authority for the
    // server client, then maps every ServerResult case to OK or to a localized title and formatted
    // text.
    private suspend fun getFirmwareChangelog(changelogLocation: String): FirmwareChangelogFetchResult
    {
        try
        {
            val absolutePath = URI(changelogLocation).normalize()

            val baseUriS = "${absolutePath.scheme}://${absolutePath.authority}"

            val baseUri = URI(baseUriS)

            val relativePath = baseUri.relativize(absolutePath).toString()

            // The when covers every ServerResult case this method handles, and each branch
            // returns.
            when (val result = server.updates.loadFirmwareChangelog(relativePath))
            {
                is ServerResult.Result                     ->
                {
                    return FirmwareChangelogFetchResult.OK(result.value)
                }

                is ServerResult.AppError                   ->
                {
                    val text = MessageFormat.format(strAppErrorDesc, result.errorCode)

                    return FirmwareChangelogFetchResult.Error(
                        strAppErrorTitle, text
                    )
                }

                is ServerResult.CancellationException      ->
                {
                    // The timeout is shown in whole seconds and truncated: 15999 ms becomes 15.
                    val text = MessageFormat.format(strAppTimeoutDesc,
                        TimeUnit.MILLISECONDS.toSeconds(result.timeoutMs))

                    return FirmwareChangelogFetchResult.Error(
                        strAppTimeoutTitle, text
                    )
                }

                is ServerResult.HTTPError                  ->
                {
                    val text = MessageFormat.format(strHTTPErrorDesc, result.httpCode)

                    return FirmwareChangelogFetchResult.Error(
                        strHTTPErrorTitle, text
                    )
                }

                is ServerResult.HTTPOrIOException          ->
                {
                    // Only the exception's class name is put into the message.
                    val text = MessageFormat.format(strIOErrorDesc,
                        result.tr.javaClass.simpleName)

                    return FirmwareChangelogFetchResult.Error(
                        strIOErrorTitle, text
                    )
                }

                is ServerResult.UnexpectedAppResponse      ->
                {
                    // Unexpected responses reuse the app error title and text, with their error
                    // code.
                    val text = MessageFormat.format(strAppErrorDesc, result.errorCode)

                    return FirmwareChangelogFetchResult.Error(
                        strAppErrorTitle, text
                    )
                }

                is ServerResult.UnexpectedAppResponseType  ->
                {
                    val text = MessageFormat.format(strAppErrorDesc, result.errorCode)

                    return FirmwareChangelogFetchResult.Error(
                        strAppErrorTitle, text
                    )
                }
            }
        }

        catch (tw: Throwable)
        {
            // Any failure while parsing the URL or calling the server is logged, and a fixed error
            // pair is returned so the caller still renders an error page.
            l.e("Error getting firmware changelog", tw)

            val msg = "Internal error: failed to get changelog!"

            view.shortMessage(msg)

            val text = MessageFormat.format(msg, msg)

            return FirmwareChangelogFetchResult.Error(msg, text)
        }
    }

    // Same conversion and ServerResult mapping as getFirmwareChangelog, but it calls
    // loadAppChangelog and returns app changelog entries.
    private suspend fun getAppChangelog(changelogLocation: String): AppChangelogFetchResult
    {
        try
        {
            val absolutePath = URI(changelogLocation).normalize()

            val baseUriS = "${absolutePath.scheme}://${absolutePath.authority}"

            val baseUri = URI(baseUriS)

            val relativePath = baseUri.relativize(absolutePath).toString()

            when (val result = server.updates.loadAppChangelog(relativePath))
            {
                is ServerResult.Result                     ->
                {
                    return AppChangelogFetchResult.OK(result.value)
                }

                is ServerResult.AppError                   ->
                {
                    val text = MessageFormat.format(strAppErrorDesc, result.errorCode)

                    return AppChangelogFetchResult.Error(
                        strAppErrorTitle, text
                    )
                }

                is ServerResult.CancellationException      ->
                {
                    val text = MessageFormat.format(strAppTimeoutDesc,
                        TimeUnit.MILLISECONDS.toSeconds(result.timeoutMs))

                    return AppChangelogFetchResult.Error(
                        strAppTimeoutTitle, text
                    )
                }

                is ServerResult.HTTPError                  ->
                {
                    val text = MessageFormat.format(strHTTPErrorDesc, result.httpCode)

                    return AppChangelogFetchResult.Error(
                        strHTTPErrorTitle, text
                    )
                }

                is ServerResult.HTTPOrIOException          ->
                {
                    val text = MessageFormat.format(strIOErrorDesc,
                        result.tr.javaClass.simpleName)

                    return AppChangelogFetchResult.Error(
                        strIOErrorTitle, text
                    )
                }

                is ServerResult.UnexpectedAppResponse      ->
                {
                    val text = MessageFormat.format(strAppErrorDesc, result.errorCode)

                    return AppChangelogFetchResult.Error(
                        strAppErrorTitle, text
                    )
                }

                is ServerResult.UnexpectedAppResponseType  ->
                {
                    val text = MessageFormat.format(strAppErrorDesc, result.errorCode)

                    return AppChangelogFetchResult.Error(
                        strAppErrorTitle, text
                    )
                }
            }
        }

        catch (tw: Throwable)
        {
            l.e("Error getting app changelog", tw)

            val msg = "Internal error: failed to get changelog!"

            view.shortMessage(msg)

            val text = MessageFormat.format(msg, msg)

            return AppChangelogFetchResult.Error(msg, text)
        }
    }

    // Created in attach; startDeviceUpdate, toDFUMode and fromDFUMode throw if called before it.
    private lateinit var dfuAdapter: IDFUDevice

    // Stores the view, injects the dependencies, requests a fresh firmware list and builds the DFU
    // adapter. It returns this so the caller can chain calls.
    override fun attach(view: UpdatesManagerContract.View): UpdatesManagerPresenter
    {
        this.view = view

        // Must run before anything that reads an @Inject field, including the update call and the
        // logger tag on the next lines.
        IkeyExpressApplication.getUIComponent().inject(this)

        // The result arrives through firmwareListState, which uiLiveData only follows after
        // subscribe.
        updatesRepository.update(true)

        l.setTag(this::class.java.simpleName)

        // The adapter receives the same view model and manager instances, so device state changes
        // it causes reach the observers here.
        dfuAdapter = DFUDeviceAdapter(
            l = l,
            context = context,
            jobManager = jobManager,
            deviceViewModel = compatibleDeviceViewModel,
            masterDeviceManager = masterDeviceManager,
            scannerViewModel = scannerViewModel,
            view = view
        )

        return this
    }

    // The option to resume after the device reconnects in boot mode; deviceConnectionObserver
    // clears it after one use or a mismatch.
    private var lastFirmwareOption: FirmwareLocation? = null

    // Remembers the option before handing it to the adapter, so a reconnection that follows can
    // repeat the same update.
    override fun startDeviceUpdate(option: FirmwareLocation)
    {
        lastFirmwareOption = option

        dfuAdapter.updateFirmware(option)
    }

    override fun fromDFUMode()
    {
        dfuAdapter.fromDFUMode()
    }

    override fun toDFUMode()
    {
        dfuAdapter.toDFUMode()
    }

    // Starts uiLiveData, which activates its sources, and the device observer, both tied to the
    // view's lifecycle.
    override fun subscribe()
    {
        // Reading uiLiveData here builds the mediator on the first subscribe.
        uiLiveData.observe(view as LifecycleOwner) {

            view.updateViewState(it)
        }

        compatibleDeviceViewModel.stateLiveData.observe(
            view as LifecycleOwner,
            deviceConnectionObserver
        )
    }

    // Errors from unsubscribe are printed, so the timer cancel below always runs.
    override fun onDestroy()
    {
        try
        {
            unsubscribe()
        }

        catch (tw: Throwable)
        {
            tw.printStackTrace()
        }
        // Also sets reconnectionJob to null; the job itself was already cancelled with the scope
        // in unsubscribe.
        cancelReconnectionTimeout()
    }

    // Cancels any pending reconnection timer by cancelling its whole scope, then removes both
    // observers for the view's lifecycle.
    override fun unsubscribe()
    {
        reconnectionScope.cancel()

        // A fresh scope lets scheduleReconnectionTimeout launch again after a later subscribe.
        reconnectionScope = CoroutineScope(SupervisorJob())

        uiLiveData.removeObservers(view as LifecycleOwner)

        // Removes every observer this view's lifecycle has on the device stream, which includes
        // deviceConnectionObserver.
        compatibleDeviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
    }
}
