/*
 * Binds the app's background job layer, the NFC controller and the external device state to the
 * screen of a subclass activity. The inner JobFlowLifecycleScope is added as a lifecycle observer
 * in onCreate. On each resume it registers every live data observer and starts collectJobFlow. On
 * pause it cancels that work and removes the observers. jobFlowObserver turns JobDialogLiveData
 * states into progress dialog models and action bar icons, and creates at most one
 * OperationProgressDialog at a time. deviceStateObserver maps the current device to a
 * LocalConnectionState and calls the subclass hooks only when that state changes.
 */
package ru.sylarix.express.activitylayer

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.android.inputmethodservice.KeyboardView

import java.text.MessageFormat
import java.util.HashMap

import javax.inject.Inject
import javax.inject.Named

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.talsaren.ikey.hkb.IKeyHexKeyboard

import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.pgd.IOperationProgressDialog
import ru.sylarix.express.activitylayer.pgd.OperationProgressDialog
import ru.sylarix.express.activitylayer.pgd.OperationProgressDialogLiveData
import ru.sylarix.express.device.state.raw.NFCStateLiveData
import ru.sylarix.express.device.state.raw.NetworkStateLiveData
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCInfoLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCIntentLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCRawTagLiveData
import ru.sylarix.express.hardware.kco.impl.ui.HardwareModalMessageLiveData
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.impl.ui.ModalNotification
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.nfc.INFCController
import ru.sylarix.express.hardware.nfc.NFCControllerImpl
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.mvp.database.repository.database.merge.DatabaseMergeRepository
import ru.sylarix.express.mvp.updates.dialog.AppUpdateFragmentDialog
import ru.sylarix.express.mvp.updates.dialog.AppUpdatesWatcher
import ru.sylarix.express.preferences.observable.BestAutoDomainPreference
import ru.sylarix.express.preferences.ServerAddressSettings
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyControlLiveData
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyState
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyStateLiveData
import ru.sylarix.express.services.http.core.netprovider.HTTPClientProvider
import ru.sylarix.express.services.http.core.util.InternetAccessibilityManager
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.ExceptionUtils
import ru.sylarix.express.utils.ble.BleAutoConnectionUtility
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.copyTextToClipboard
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.view.IKeyKeyboardTheme
import ru.sylarix.express.view.model.FirmwareUpdateLiveData
import ru.sylarix.express.view.model.ImportedKeyLiveData
import ru.sylarix.express.view.model.device.ModalNotificatorImpl
import ru.sylarix.express.view.model.device.ToastNotificatorImpl

/**
 * Each activity instance delegates INFCController to its own NFCControllerImpl. That controller
 * gets its collaborators through setNFCDependencies in onCreate, and its pause and resume hooks
 * are called from onPause and onResume.
 */
@Suppress("UNCHECKED_CAST")
abstract class AbstractJobFlowActivity : AbstractDeviceCommunicationActivity(), INFCController by NFCControllerImpl() {

    /**
     * Inject
     */
    @Inject
    lateinit var jobManager: JobManager

    /**
     * This and the next NFC live data fields are handed to the NFC controller in onCreate, so they
     * must be injected before onCreate runs.
     */
    @Inject
    lateinit var nfcIntentLiveData: NFCIntentLiveData

    @Inject
    lateinit var nfcStateLiveData: NFCStateLiveData

    @Inject
    lateinit var nfcInfoLiveData: NFCInfoLiveData

    @Inject
    lateinit var nfcRawTagLiveData: NFCRawTagLiveData

    /**
     * Refreshed with update(false) in onCreate, whenever the network state turns true, and when an
     * SMKey or TMD5S device becomes connected.
     */
    @Inject
    lateinit var pricesRepo: IOnlineServicesPrices

    @Inject
    lateinit var userBalanceRepo: IUserBalance

    /**
     * On every resume this is cast to ToastNotificatorImpl to observe it, so the binding under
     * this name must be that class or the cast throws.
     */
    @field:Named("Notificator")
    @Inject
    lateinit var toastNotificator: IUserNotificator<String>

    /**
     * Cast to ModalNotificatorImpl on resume, so the binding under this name must be that class.
     */
    @field:Named("ModalNotificator")
    @Inject
    lateinit var modalNotificator: IUserNotificator<ModalNotification>

    /**
     * Appended after the error heading in the report that the error dialog copies to the
     * clipboard.
     */
    @field:Named("APP ID")
    @Inject
    lateinit var appId: String

    /**
     * Set to null when the device disconnects. Its non-null values reach keyLoadedEvent through
     * lastReceivedKeyUIObserver.
     */
    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    @Inject
    lateinit var networkStateLiveData: NetworkStateLiveData

    /**
     * The job flow state that jobFlowObserver turns into the progress dialog and the device status
     * icon.
     */
    @Inject
    lateinit var jobFlowDialogStateLiveData: JobDialogLiveData

    /**
     * Each message is taken once through consume(), so a value that has already been handled is
     * not shown again.
     */
    @Inject
    lateinit var hardwareModalMessageLiveData: HardwareModalMessageLiveData

    /**
     * Drives the proxy status icon and label, and its current value gives the title of
     * showProxyDialog.
     */
    @Inject
    lateinit var proxyStateLiveData: ProxyStateLiveData

    @Inject
    lateinit var proxyControlLiveData: ProxyControlLiveData

    /**
     * Receives a new dialog model for every visible job state, whether the dialog already exists
     * or is about to be created.
     */
    @Inject
    lateinit var progressLiveData: OperationProgressDialogLiveData

    @Inject
    lateinit var importedKeyLiveData: ImportedKeyLiveData

    @Inject
    lateinit var httpClientProvider: HTTPClientProvider

    @Inject
    lateinit var firmwareUpdateLiveData: FirmwareUpdateLiveData

    @Inject
    lateinit var scannerViewModel: ScannerViewModel

    @Inject
    lateinit var bestAutoDomainPreference: BestAutoDomainPreference

    @Inject
    lateinit var bleAutoConnectionUtility: BleAutoConnectionUtility

    /**
     * Pinged on every resume, and only a ServerResult.Result answer is passed on to
     * handlePingResult.
     */
    @Inject
    lateinit var serverClient: IKeyServerClient

    /**
     * Disposed in onDestroy after super.onDestroy.
     */
    @Inject
    lateinit var databaseMergeRepository: DatabaseMergeRepository

    @Inject
    lateinit var internetAccessibilityManager: InternetAccessibilityManager

    /**
     * Holds the latest endpoint or error dialog, which is dismissed before either kind opens a new
     * one. Hardware and modal notifications do not use this field.
     */
    private var lastDialog: Dialog? = null

    /**
     * Set only by initHexKeyboard. onDestroy reads it without a check, so a subclass must call
     * initHexKeyboard before the activity is destroyed or destruction throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hexKeyboard: IKeyHexKeyboard

    /**
     * This and the next job are cancelled in the pause handler of JobFlowLifecycleScope, and a
     * null value makes that a no-op.
     */
    private var internetStateFlowJob: Job? = null
    private var proxyStateFlowJob: Job? = null

    /**
     * Lazy, so each resource string is read on first use, after the activity has its resources,
     * and not while the object is being constructed.
     */
    internal val strCanceled: String by lazy { getString(R.string.kco_canceled) }
    internal val strTimeoutPattern: String by lazy { getString(R.string.kco_timeout_pattern) }
    internal val strOtherJobRunning: String by lazy { getString(R.string.kco_other_job_in_progress) }
    internal val strCanceledByPriority: String by lazy { getString(R.string.kco_canceled_by_poriority) }

    private val strUnknownDevice: String by lazy { getString(R.string.kco_unknown_device) }
    private val strUnknownError:  String by lazy { getString(R.string.kco_unknown_error) }
    private val strErrorPattern: String by lazy { getString(R.string.kco_error_pattern) }
    private val strYouCanCopyReport: String by lazy { getString(R.string.kco_you_can_copy_report_pattern) }
    private val strErrorTitle: String by lazy { getString(R.string.kco_error_title) }
    private val strClose: String by lazy { getString(R.string.cs_close) }
    private val strOk: String by lazy { getString(R.string.cs_ok) }
    private val strCopyReport: String by lazy { getString(R.string.kco_copy_report) }
    private val strReportCopied: String by lazy { getString(R.string.kco_report_copied) }
    private val strProxyOn: String by lazy { getString(R.string.main_activity_proxy_on) }
    private val strProxyOff: String by lazy { getString(R.string.main_activity_proxy_off) }
    private val strProxyError: String by lazy { getString(R.string.main_activity_proxy_error) }
    private val strProxyFailedToStart: String by lazy { getString(R.string.main_activity_proxy_failed_to_start) }
    private val strBadConnection: String by lazy { getString(R.string.main_activity_bad_internet) }

    /**
     * Encapsulate job flow dialog state.
     */
    val jobFlowObserver = Observer<JobDialogLiveData.DialogUI?> {

        // A null state ends the job flow. The dialog is closed and the status icon goes back to
        // the icon for the current device.
        if (it == null) {
            cancelJobFlowDialog()
            updateActionBarIcon(R.id.action_device_status, iconForDeviceState(deviceViewModel.get()))
        } else {
            // A visible state either updates the existing dialog through progressLiveData or
            // creates the dialog.
            if (it.shouldShow()) {
                // With a dialog already present, only a new model is submitted and no new fragment
                // is created.
                jobFlowProgressDialog?.apply {
                    progressLiveData.submit(
                            OperationProgressDialogLiveData.Model(
                                    dismiss = false,
                                    type = when (it.type) {
                                        // Only DOWNLOAD maps to the download dialog. UPLOAD and
                                        // every other type are shown as an upload dialog.
                                        JobDialogLiveData.Type.DOWNLOAD -> OperationProgressDialogLiveData.DialogType.DOWNLOAD
                                        JobDialogLiveData.Type.UPLOAD -> OperationProgressDialogLiveData.DialogType.UPLOAD
                                        else -> OperationProgressDialogLiveData.DialogType.UPLOAD
                                    },
                                    jobName = it.overrideDeviceName ?: deviceViewModel.get()?.name ?: strUnknownDevice,
                                    message = "${it.jobName}\r\n${it.operationName ?: ""}",
                                    progress = it.progress,
                                    overallProgress = it.overallProgress,
                                    showProgressBar = it.showProgressBar,
                                    negativeButtonText = it.negativeButtonText,
                                    showRepeat = it.showRepeat,
                                    showIMFWithCustomKeyParameters = it.showIMFWithCustomKeyParameters
                            )
                    )
                } ?: run {
                    // When there is no dialog yet, the model is submitted before the fragment is
                    // built, so progressLiveData already holds this state when the new dialog is
                    // shown. The title falls back from overrideDeviceName to the device name and
                    // then to strUnknownDevice. The message is the job name, CRLF, then the
                    // operation name, so jobName "Read" with a null operation gives "Read\r\n".
                    progressLiveData.submit(OperationProgressDialogLiveData.Model(
                            false,
                            when (it.type) {
                                JobDialogLiveData.Type.DOWNLOAD -> OperationProgressDialogLiveData.DialogType.DOWNLOAD
                                JobDialogLiveData.Type.UPLOAD -> OperationProgressDialogLiveData.DialogType.UPLOAD
                                else -> OperationProgressDialogLiveData.DialogType.UPLOAD
                            },
                            it.overrideDeviceName
                                    ?: deviceViewModel.get()?.name
                                    ?: strUnknownDevice,
                            "${it.jobName}\r\n${it.operationName ?: ""}",
                            it.progress,
                            it.overallProgress,
                            it.showProgressBar,
                            it.negativeButtonText,
                            it.showRepeat,
                            it.showIMFWithCustomKeyParameters
                    ))

                    // The dialog's action cancels the running job, closes the dialog and clears
                    // the reference, so the next visible state creates a fresh dialog.
                    jobFlowProgressDialog = OperationProgressDialog().apply {
                        setAction {
                            jobManager.cancelJob()
                            jobFlowProgressDialog?.cancelDialog()
                            jobFlowProgressDialog = null
                        }
                    }.also { dialog -> dialog.showDialog(supportFragmentManager, "pgopd") }

                    // While the dialog is shown, the status icon shows the operation type rather
                    // than the device.
                    updateActionBarIcon(R.id.action_device_status, iconForOperationType(it.type))

                }
            } else {
                // A hidden state closes any open dialog. The icon still shows the operation if the
                // state reports itself busy, and the device otherwise.
                cancelJobFlowDialog()

                if (it.iconBusy())
                    updateActionBarIcon(R.id.action_device_status, iconForOperationType(it.type))
                else
                    updateActionBarIcon(R.id.action_device_status, iconForDeviceState(deviceViewModel.get()))
            }
        }

    }

    /**
     * Kotlin coroutine scope. Created and destroyed by lifecycle. Uses Dispatchers.Main as a main
     * context.
     */
    private val jobUiScope = JobFlowLifecycleScope()

    /**
     * Coroutine launcher.
     */
    private val cLauncher = CoroutineLauncher()

    /**
     * On create activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // The internet check this activity starts reads its addresses from the settings.
        ServerAddressSettings.attach(this)

        // The NFC controller is wired and the repositories refreshed before super.onCreate, so
        // every injected field used here must already be set at this point.
        setNFCDependencies(this, jobManager, nfcIntentLiveData, nfcInfoLiveData, nfcRawTagLiveData, lastReceivedKey)

        pricesRepo.update(false)
        userBalanceRepo.update(false)

        super.onCreate(savedInstanceState)

        // Lifecycle.
        lifecycle.addObserver(jobUiScope)

    }

    /**
     * On pause.
     */
    override fun onPause() {
        // The NFC controller pauses before the superclass. Every observer that this activity
        // registered as owner on nfcInfoLiveData is then removed.
        onNFCPause()
        nfcInfoLiveData.removeObservers(this)
        super.onPause()
    }

    /**
     * On resume.
     */
    override fun onResume() {
        // The NFC controller resumes before the superclass resumes.
        onNFCResume()
        super.onResume()
        // Each resume starts a server ping through cLauncher. A ServerResult.Result answer is
        // handed to handlePingResult on the main dispatcher, and any other answer is dropped.
        cLauncher.start().launch {
            val result = serverClient.ikeyBase.smkeyOnline.pingServer()
            if (result is ServerResult.Result) {
                withContext(Dispatchers.Main) { handlePingResult(result) }
            }
        }
    }

    /**
     * Initialize hex keyboard.
     */
    fun initHexKeyboard() {

        // The theme supplies the attributes of the new KeyboardView and is passed to the builder
        // as well.
        val theme = IKeyKeyboardTheme(this)
        val kbView = KeyboardView(this, theme.attributes)
        // The container is emptied first, so calling this again replaces the keyboard view instead
        // of stacking a second one.
        val container = findViewById<View>(R.id.ikey_main_view)
                .findViewById<RelativeLayout>(R.id.ikey_main_hex_kb_container).apply {
                    removeAllViews()
                }

        // Full width and content height, centred in the container.
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                .apply {addRule(RelativeLayout.CENTER_IN_PARENT) }
        kbView.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            // The view is added hidden and focusable.
            visibility = View.GONE
            layoutParams = lp
        }.also { container.addView(it) }

        // The built keyboard is bound to this activity, the new view and the container.
        hexKeyboard = IKeyHexKeyboard.Builder()
                .withHost(this)
                .withKeyboardView(kbView)
                .withContainerView(container)
                .withTheme(theme)
                .build()

    }

    /**
     * Destruction.
     */
    override fun onDestroy() {
        // The superclass is destroyed before the keyboard inputs are unregistered and the merge
        // repository is disposed.
        super.onDestroy()
        hexKeyboard.unregisterAllInputs()
        databaseMergeRepository.dispose()
    }

    /***************************************
     *
     * LIVE DATA OBSERVERS.
     *
     */

    private val proxyStateObserver = Observer<ProxyState> {
        // The icon and the label of the proxy item are both derived from the same emitted state.
        updateActionBarIcon(R.id.action_proxy_status, iconForNetState(it))
        updateActionBarTitle(R.id.action_proxy_status, titleForNetState(it))
    }

    /**
     * Toast notifications observer. Called when toast notification is required by the
     * [IUserNotificator] impl.
     */
    private val toastNotificatorObserver = Observer<String?> {
        // A non-null value only signals an event. The text comes from consumeEvent(), and a null
        // result there shows no toast.
        if (it != null) {
            toastNotificator.consumeEvent()?.also { msg -> shortMessage(msg) }
        }
    }

    /**
     * Modal notifications observer. Called whenever modal dialog notification is required by the
     * [IUserNotificator] impl.
     */
    private val modalNotificationObserver = Observer<ModalNotification?> {
        // As with toasts, the value is a signal and the notification itself comes from
        // consumeEvent().
        if (it != null) {
            modalNotificator.consumeEvent()?.also { msg ->
                showAlertDialog(
                        msg.title,
                        when (msg.severity) {
                            // INFO and WARNING use the plain alert icon, and any other severity
                            // uses the red one.
                            ModalNotification.SEVERITY.INFO, ModalNotification.SEVERITY.WARNING -> icons.get().commonIcons.alert()
                            else -> icons.get().commonIcons.alertRed()
                        },
                        true,
                        msg.message,
                        positiveButtonText = strOk,
                        onPositiveAction = DialogInterface.OnClickListener { di, _ -> di.dismiss() }
                )
            }
        }
    }

    /***************************************
     *
     * DEVICE STATE UI OBSERVER.
     *
     */

    private val strDevicesName: String by lazy { getString(R.string.mm_devices) }
    private val strDevicesDesc: String by lazy { getString(R.string.mm_devices_desc) }
    private val strDeviceConnectedPattern: String by lazy { getString(R.string.mm_device_connected_pattern) }
    private val strDeviceConnectedEmulatorDesc: String by lazy { getString(R.string.mm_device_manage_emulator_pattern) }
    private val strDeviceConnectedDuplicatorDesc: String by lazy { getString(R.string.mm_device_manage_duplicator_pattern) }

    /**
     * Device state observer.
     */
    val deviceStateObserver: Observer<ICompatibleDevice<*>?> = object: Observer<ICompatibleDevice<*>?> {

        /**
         * Stores last connected device state to reduce view update calls.
         */
        var previousState = LocalConnectionState.NO_CONNECTION

        /**
         * Return new menu item based on [state].
         */
        private fun getFirstMenuItem(state: LocalConnectionState): FirstMenuItem {
            // Each state builds its item from one device icon set, fetched twice for icon and
            // miniIcon. The texts come from MessageFormat, which puts the device label in place of
            // {0}, so "iKey" fills the connected pattern and the emulator description.
            return when(state) {
                LocalConnectionState.NO_CONNECTION-> {
                    FirstMenuItem(icons.get().deviceIcons_2.universalIcons().white().noDeviceNewInstance(), icons.get().deviceIcons_2.universalIcons().white().noDeviceNewInstance(), strDevicesName, strDevicesDesc)
                }
                LocalConnectionState.IKEY_CONNECTED -> {
                    FirstMenuItem(icons.get().deviceIcons_2.ikeyIcons().white().deviceNewInstance(), icons.get().deviceIcons_2.ikeyIcons().white().deviceNewInstance(), MessageFormat.format(strDeviceConnectedPattern, "iKey"), MessageFormat.format(strDeviceConnectedEmulatorDesc, "iKey"))
                }
                LocalConnectionState.TMD5S_CONNECTED -> {
                    FirstMenuItem(icons.get().deviceIcons_2.tmd5sIcons().white().deviceNewInstance(), icons.get().deviceIcons_2.tmd5sIcons().white().deviceNewInstance(), MessageFormat.format(strDeviceConnectedPattern, "TMD-5S"), MessageFormat.format(strDeviceConnectedDuplicatorDesc, "TMD-5S"))
                }
                LocalConnectionState.TMD5R_CONNECTED -> {
                    FirstMenuItem(icons.get().deviceIcons_2.tmd5rIcons().white().deviceNewInstance(), icons.get().deviceIcons_2.tmd5rIcons().white().deviceNewInstance(), MessageFormat.format(strDeviceConnectedPattern, "TMD-5R"), MessageFormat.format(strDeviceConnectedDuplicatorDesc, "TMD-5R"))
                }
                LocalConnectionState.TMD5_CONNECTED -> {
                    // The TMD5, DUHF and TMD3R states reuse the TMD5R icon set.
                    FirstMenuItem(icons.get().deviceIcons_2.tmd5rIcons().white().deviceNewInstance(), icons.get().deviceIcons_2.tmd5rIcons().white().deviceNewInstance(), MessageFormat.format(strDeviceConnectedPattern, "TMD-5"), MessageFormat.format(strDeviceConnectedDuplicatorDesc, "TMD-5"))
                }
                LocalConnectionState.DUHF_CONNECTED -> {
                    FirstMenuItem(icons.get().deviceIcons_2.tmd5rIcons().white().deviceNewInstance(), icons.get().deviceIcons_2.tmd5rIcons().white().deviceNewInstance(), MessageFormat.format(strDeviceConnectedPattern, "DUHF"), MessageFormat.format(strDeviceConnectedDuplicatorDesc, "DUHF"))
                }
                LocalConnectionState.TMD3R_CONNECTED -> {
                    FirstMenuItem(icons.get().deviceIcons_2.tmd5rIcons().white().deviceNewInstance(), icons.get().deviceIcons_2.tmd5rIcons().white().deviceNewInstance(), MessageFormat.format(strDeviceConnectedPattern, "TMD-5R"), MessageFormat.format(strDeviceConnectedDuplicatorDesc, "TMD-5R"))
                }
                LocalConnectionState.SMKEY_CONNECTED -> {
                    FirstMenuItem(icons.get().deviceIcons_2.smkeyIcons().white().deviceNewInstance(), icons.get().deviceIcons_2.smkeyIcons().white().deviceNewInstance(), MessageFormat.format(strDeviceConnectedPattern, "SMKey"), MessageFormat.format(strDeviceConnectedDuplicatorDesc, "SMKey"))
                }
                LocalConnectionState.IKEY_V2_CONNECTED -> {
                    FirstMenuItem(icons.get().deviceIcons_2.ikeyIcons().white().deviceNewInstance(), icons.get().deviceIcons_2.ikeyIcons().white().deviceNewInstance(), MessageFormat.format(strDeviceConnectedPattern, "iKey v2"), MessageFormat.format(strDeviceConnectedEmulatorDesc, "iKey v2"))
                }
            }
        }

        /**
         * Get [LocalConnectionState] by [ICompatibleDevice] object.
         */
        private fun connectionStateForDeviceState(t: ICompatibleDevice<*>?) = when {
            // Null and disconnected devices are handled first, so the type checks below only see
            // connected devices. The first matching check wins, and a connected device that
            // matches none counts as NO_CONNECTION.
            t == null -> LocalConnectionState.NO_CONNECTION
            !t.isConnected -> LocalConnectionState.NO_CONNECTION
            CompatibleDevices.isBleIkey(t) -> LocalConnectionState.IKEY_CONNECTED
            CompatibleDevices.isBleSMKey(t) -> LocalConnectionState.SMKEY_CONNECTED
            CompatibleDevices.isBleTMD5S(t) -> LocalConnectionState.TMD5S_CONNECTED
            CompatibleDevices.isBleIkeyV2(t) -> LocalConnectionState.IKEY_V2_CONNECTED
            CompatibleDevices.isUsbTMD5R(t) -> LocalConnectionState.TMD5R_CONNECTED
            CompatibleDevices.isUsbTMD5(t) -> LocalConnectionState.TMD5_CONNECTED
            CompatibleDevices.isDUHF(t) -> LocalConnectionState.DUHF_CONNECTED
            CompatibleDevices.isUsbTMD3R(t) -> LocalConnectionState.TMD3R_CONNECTED
            else -> LocalConnectionState.NO_CONNECTION
        }

        /**
         * On device state changed.
         */
        override fun onChanged(t: ICompatibleDevice<*>?) {
            // The icon changes only when no job is busy, so the operation icon set by
            // jobFlowObserver is not overwritten during a job.
            if (jobManager.isBusy.not())
                updateActionBarIcon(R.id.action_device_status, iconForDeviceState(t))

            // Runs on every disconnected emission, not only on a change. It clears the last key
            // and tells the subclass.
            if (t == null || t.isConnected.not()) {
                lastReceivedKey.value = null
                onNoDeviceConnection()
            }

            // The menu item, onDeviceConnected and the price refresh run only when the mapped
            // state changes. For example, a second emission for the same connected iKey does
            // nothing here, and switching from an iKey straight to an SMKey calls
            // onDeviceConnected again with no NO_CONNECTION state in between. previousState starts
            // at NO_CONNECTION, so a first null or disconnected emission does not update the menu
            // item.
            val newState = connectionStateForDeviceState(t)
            if (newState != previousState) {
                getFirstMenuItem(newState).also { item ->
                    updateConnectionMenuItem(item.icon, item.miniIcon, item.name, item.description)
                }

                // Recorded before the subclass hook runs.
                previousState = newState

                // A change into a connected state is a newly connected device (or another one in
                // its place): subclasses rebuild their device screens in onDeviceConnected().
                if (newState != LocalConnectionState.NO_CONNECTION)
                    onDeviceConnected()

                // checking for prices and balance.
                if (t != null
                        && t.isConnected
                        && (CompatibleDevices.isBleSMKey(t) || CompatibleDevices.isBleTMD5S(t))) {
                    // Prices and balance are refreshed only for SMKey and TMD5S connections.
                    pricesRepo.update(false)
                    userBalanceRepo.update(false)
                }
            }
        }
    }

    /**
     * Last received key UI observer.
     */
    val lastReceivedKeyUIObserver = Observer<HWKey?> {
        // Null values, such as the null set on disconnect, are ignored.
        if (it != null)
            keyLoadedEvent(it)
    }

    /**
     * Observer for event emitted by import key functionality.
     */
    val importKeyObserver = Observer<HashMap<String, ImportedKeyLiveData.Model>> {
        // The emitted map is not read. consume() with this fixed name supplies the key, and
        // keyImportedEvent runs only when that gives a non-null result.
        importedKeyLiveData.consume("IkeyExpressActivity")?.also {
            keyImportedEvent(it)
        }
    }

    /**
     * On new key loaded.
     */
    abstract fun keyLoadedEvent(key: HWKey)

    /**
     * On new key imported.
     */
    abstract fun keyImportedEvent(key: HWKey)

    /**
     * On bad internet connection.
     */
    protected abstract fun showBadInternetBubble(message: CharSequence)

    /***************************************
     *
     * PROTECTED INTERFACE.
     *
     */

    /**
     * On make new device menu item.
     */
    protected abstract fun updateConnectionMenuItem(icon: Drawable, miniIcon: Drawable, name: String, description: String)

    /**
     * On update action bar icon. Icon can be referred by notification [id].
     */
    protected abstract fun updateActionBarIcon(id: Int, icon: Drawable)

    /**
     * On update action bar item's label (its title). The item is referred by its [id].
     */
    protected abstract fun updateActionBarTitle(id: Int, title: String)

    /**
     * Get [Drawable] icon for [ps] proxy state.
     */
    protected fun iconForNetState(ps: ProxyState): Drawable {
        // The when expression covers every ProxyState constant without an else, so a new constant
        // needs a branch here to compile. FAILED_TO_START shares the off icon, and both TURNING
        // states share the connecting icon.
        return when(ps) {
            ProxyState.OFF -> icons.get().commonIcons.vpnOff()
            ProxyState.FAILED_TO_START -> icons.get().commonIcons.vpnOff()
            ProxyState.TURNING_OFF -> icons.get().commonIcons.vpnConnecting()
            ProxyState.TURNING_ON -> icons.get().commonIcons.vpnConnecting()
            ProxyState.ON -> icons.get().commonIcons.vpnOn()
            ProxyState.ERROR -> icons.get().commonIcons.vpnError()
        }
    }

    /**
     * The word for [ps] proxy state: the label of the proxy status item and the title of its dialog.
     */
    protected fun titleForNetState(ps: ProxyState?): String = when (ps) {
        // Null, OFF and both TURNING states all get the off label.
        ProxyState.ON -> strProxyOn
        ProxyState.ERROR -> strProxyError
        ProxyState.FAILED_TO_START -> strProxyFailedToStart
        else -> strProxyOff
    }

    /**
     * The dialog of the proxy status item: the state of the proxy as its title, and a button that
     * turns the proxy on through [onConfirmed].
     */
    protected fun showProxyDialog(onConfirmed: DialogInterface.OnClickListener) {
        // The title follows the proxy state at the moment the dialog opens, or the off label if
        // nothing has been emitted yet. The positive button runs onConfirmed, and the cancel
        // button gets only a label.
        showAlertDialog(
                titleForNetState(proxyStateLiveData.value),
                icons.get().commonIcons.vpnDialogTitle,
                true,
                getString(R.string.main_activity_proxy_dialog_message),
                positiveButtonText = getString(R.string.cs_enable),
                onPositiveAction = onConfirmed,
                negativeButtonText = getString(R.string.cs_cancel)
        )
    }

    /**
     * On no external device connected or no [ICompatibleDevice] found connected.
     */
    protected abstract fun onNoDeviceConnection()

    /**
     * On an external device newly connected, seen by [deviceStateObserver].
     */
    protected abstract fun onDeviceConnected()

    /**
     * Get [Drawable] icon for [requestedOp] operation.
     */
    private fun iconForOperationType(requestedOp: JobDialogLiveData.Type): Drawable {
        // Any type other than DOWNLOAD or UPLOAD shows the generic busy icon.
        return when (requestedOp) {
            JobDialogLiveData.Type.DOWNLOAD -> icons.get().commonIcons.menuDownload()
            JobDialogLiveData.Type.UPLOAD -> icons.get().commonIcons.menuUpload()
            else -> icons.get().commonIcons.menuCommonBusy()
        }
    }

    /**
     * Get appropriate [Drawable] icon for [deviceState] device.
     */
    protected fun iconForDeviceState(deviceState: ICompatibleDevice<*>?): Drawable {
        // No device means the no-link icon.
        return when {
            deviceState == null -> icons.get().commonIcons.menuNoLink()
            // A connected IKEYCompatibleBleDevice counts as linked only when its mode byte equals
            // 1, and shows the no-link icon otherwise.
            deviceState.isConnected && deviceState is IKEYCompatibleBleDevice -> {
                if (deviceState.mode == 1.toByte()) {
                    icons.get().commonIcons.menuLinked()
                } else  {
                    icons.get().commonIcons.menuNoLink()
                }
            }
            // Any other connected device shows as linked.
            deviceState.isConnected -> icons.get().commonIcons.menuLinked()
            else -> icons.get().commonIcons.menuNoLink()
        }
    }

    /**
     * Cancels dialog.
     */
    private fun cancelJobFlowDialog() {
        // Does nothing when no dialog is open. Otherwise it closes the dialog and clears the
        // reference, so the next visible state builds a new one.
        jobFlowProgressDialog?.apply {
            cancelDialog()
            jobFlowProgressDialog = null
        }
    }

    /**
     * The one progress dialog of the job flow. It is set in jobFlowObserver and cleared by
     * cancelJobFlowDialog or by the dialog's own action.
     */
    private var jobFlowProgressDialog: IOperationProgressDialog? = null

    /**
     * Show endpoint dialog.
     */
    internal fun showEndpointDialog(event: JobManager.Event<*>) {
        // Only EndPoint results open this dialog, and any previous endpoint or error dialog is
        // dismissed first.
        if (event.jobResult is JobResult.EndPoint) {
            lastDialog?.dismiss()
            lastDialog = showAlertDialog(
                    (event.jobResult as JobResult.EndPoint).title,
                    icons.get().commonIcons.alert(),
                    false,
                    (event.jobResult as JobResult.EndPoint).message,
                    positiveButtonText = strOk,
                    onPositiveAction = DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                    }
            )
        }
    }

    /**
     * Show error dialog.
     */
    internal fun showEventErrorDialog(event: JobManager.Event<*>) {
        // Only Error results are handled here, and the previous endpoint or error dialog is closed
        // first.
        if (event.jobResult is JobResult.Error) {
            lastDialog?.dismiss()

            // toClipboard holds the text shown in the dialog, and toCopy holds the fuller report
            // that the neutral button copies.
            val toCopy = StringBuilder()
            val toClipboard = StringBuilder()
            // The error pattern is filled with the event name and a single space.
            val prefix = MessageFormat.format(strErrorPattern, event.name, " ")
            val suffix = strYouCanCopyReport

            // Only the copied report carries appId, on its own line after the heading.
            toCopy.append(prefix)
                    .append("\n")
                    .append(appId)

            toClipboard.append(prefix)

            // With neither a message nor a throwable, both texts just say unknown error.
            if ((event.jobResult as JobResult.Error).error == null && (event.jobResult as JobResult.Error).tr == null) {
                toCopy.append(strUnknownError)
                toClipboard.append(strUnknownError)
            } else {
                // The error value is preferred. Without it the text is the throwable's class name,
                // " @ ", then its message, so an IOException with message "timeout" gives
                // "java.io.IOException @ timeout".
                val err = "${(event.jobResult as JobResult.Error).error ?: 
                    run {
                        "${((event.jobResult as JobResult.Error).tr)?.let { it::class.java.name }} @ ${ (event.jobResult as JobResult.Error).tr?.message }"
                    }
                }"

                toCopy.append(err)
                toClipboard.append(err)

                (event.jobResult as JobResult.Error).tr?.also {
                    toCopy.append("\n\n${it.message ?: ""}\n")
                    toCopy.append(ExceptionUtils.getStackTraceString(it))
                }
            }

            // The hint about copying the report is added only to the shown text.
            toClipboard.append(suffix)

            // The dialog is kept in lastDialog. Close dismisses it, and the neutral button copies
            // toCopy without closing it.
            lastDialog = showAlertDialog(
                    strErrorTitle,
                    icons.get().commonIcons.alert(),
                    false,
                    toClipboard.toString(),
                    positiveButtonText = strClose,
                    onPositiveAction = DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                    },
                    neutralButtonText = strCopyReport,
                    onNeutralAction = DialogInterface.OnClickListener { _, _ ->
                        copyTextToClipboard(toCopy.toString(), copiedMessage = strReportCopied)
                    }
            )
        }
    }

    /***********************************************************************************************
     *
     * ACTIVITY AND JOB FLOW DIALOG CONTROL.
     *
     */

    /**
     * CoroutineScope bound to Activity lifecycle managing the job flow dialog in app.
     */
    inner class JobFlowLifecycleScope : CoroutineScope, LifecycleObserver {

        /**
         * Job for flow operations.
         */
        private var job: Job? = null

        // App updates watcher.
        private var updateWatcher: AppUpdatesWatcher? = null

        /**
         * Coroutine context.
         */
        override val coroutineContext: CoroutineContext
            get() = job!! + Dispatchers.Main

        /**
         * On activity 'onResume' lifecycle event.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onCreate() {

            // A new SupervisorJob on every resume replaces the job cancelled at the last pause,
            // and a failing child does not cancel its siblings. coroutineContext reads job with
            // !!, so it throws if used before the first resume.
            job = SupervisorJob()

            /**
             * Register handler for event.
             */
            jobFlowDialogStateLiveData.observe(this@AbstractJobFlowActivity, jobFlowObserver)
            // Every observer is owned by this activity and registered on resume, then removed
            // again in destroy on pause.
            deviceViewModel.stateLiveData.observe(this@AbstractJobFlowActivity, deviceStateObserver)
            lastReceivedKey.observe(this@AbstractJobFlowActivity, lastReceivedKeyUIObserver)
            importedKeyLiveData.observe(this@AbstractJobFlowActivity, importKeyObserver)
            proxyStateLiveData.observe(this@AbstractJobFlowActivity, proxyStateObserver)

            // A true network state refreshes balance and prices.
            networkStateLiveData.observe(this@AbstractJobFlowActivity, {
                if (it) {
                    userBalanceRepo.update(false)
                    pricesRepo.update(false)
                }
            })

            // Each hardware message is consumed once. A toast shows its text, and an alert falls
            // back to the default alert icon and the OK label when it sets none.
            hardwareModalMessageLiveData.observe(this@AbstractJobFlowActivity, {
                if (it != null) {
                    hardwareModalMessageLiveData.consume()?.also { modal ->
                        when (modal) {
                            is HardwareModalMessageLiveData.Modal.Toast -> {
                                shortMessage(modal.message)
                            }
                            is HardwareModalMessageLiveData.Modal.AlertDialog -> {
                                showAlertDialog(
                                        modal.title,
                                        modal.icon ?: icons.get().commonIcons.alert(),
                                        false,
                                        modal.message,
                                        positiveButtonText = modal.closeButton ?: strOk,
                                        onPositiveAction = DialogInterface.OnClickListener { di, _ ->
                                            di.dismiss()
                                        }
                                )

                            }
                        }
                    }
                }
            })

            (toastNotificator as ToastNotificatorImpl).apply {
                // The casts require these concrete notifier classes, as the injected fields note.
                observe(this@AbstractJobFlowActivity, toastNotificatorObserver)
            }

            (modalNotificator as ModalNotificatorImpl).apply {
                observe(this@AbstractJobFlowActivity, modalNotificationObserver)
            }

            // collectJobFlow runs on the main dispatcher under this resume's job, so the job
            // cancel in destroy stops it.
            CoroutineScope(job!!).launch(coroutineContext) {
                collectJobFlow(this@AbstractJobFlowActivity)
            }


            // The version check starts on each resume, and the watcher is released in destroy.
            updateWatcher = AppUpdatesWatcher().also { it.requestAvailableVersion(onUpdateWarningRequired, null, null) }

        }

        /**
         * On activity 'onPause' lifecycle event.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun destroy() {
            // This runs on pause: it cancels the flow job and both state jobs and releases the
            // update watcher.
            job?.cancel()
            proxyStateFlowJob?.cancel()
            internetStateFlowJob?.cancel()
            updateWatcher?.onDestroy()

            // Removing these observers on pause stops UI updates while the activity is paused; the
            // next resume registers them again.
            jobFlowDialogStateLiveData.removeObservers(this@AbstractJobFlowActivity)
            deviceViewModel.stateLiveData.removeObservers(this@AbstractJobFlowActivity)
            lastReceivedKey.removeObservers(this@AbstractJobFlowActivity)
            importedKeyLiveData.removeObservers(this@AbstractJobFlowActivity)
            hardwareModalMessageLiveData.removeObservers(this@AbstractJobFlowActivity)
            proxyStateLiveData.removeObservers(this@AbstractJobFlowActivity)

            (toastNotificator as ToastNotificatorImpl).apply {
                removeObservers(this@AbstractJobFlowActivity)
            }

            networkStateLiveData.removeObservers(this@AbstractJobFlowActivity)

            // The progress dialog is closed on pause, and the next visible state after resume
            // creates it again.
            cancelJobFlowDialog()

        }

        private val onUpdateWarningRequired = AppUpdatesWatcher.OnUpdateInfoReceived {
            // The answer may come after the activity has paused, so the update dialog is shown
            // only while the activity is still resumed.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                AppUpdateFragmentDialog().also { dl ->
                    dl.applyServerModel(it)
                    dl.show(supportFragmentManager, "update dialog")
                }
            }
        }

    }

    /**
     * Menu item.
     */
    private data class FirstMenuItem(
            val icon: Drawable,
            val miniIcon: Drawable,
            val name: String,
            val description: String
    )

    /**
     * Local connection state.
     */
    enum class LocalConnectionState {
        /**
         * NO_CONNECTION also covers connected devices that match no known type.
         */
        NO_CONNECTION,
        IKEY_CONNECTED,
        TMD5S_CONNECTED,
        SMKEY_CONNECTED,
        IKEY_V2_CONNECTED,
        TMD5R_CONNECTED,
        TMD3R_CONNECTED,
        TMD5_CONNECTED,
        DUHF_CONNECTED;
    }

    /**
     * Runs at construction, before onCreate. The flag is a static AppCompatDelegate setting, so it
     * applies to the whole process and not only to this activity.
     */
    init {
        // Allows vector drawables from resources in compat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
