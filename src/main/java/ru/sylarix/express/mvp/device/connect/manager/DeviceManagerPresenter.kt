/*
 * Connects a device-manager screen to BLE scanning, runtime permissions, an auto-connection
 * preference and two error streams. attach must be called first, because it injects every lateinit
 * dependency and stores the view. After that, subscribe registers LiveData observers with the view
 * as their LifecycleOwner, and unsubscribe removes them. startScan checks scanner requirements and
 * permissions before asking the scanner view model to scan. The error observers turn numeric codes
 * into localized title and description pairs, and a pair of nulls lets the view clear what it
 * shows.
 */
package ru.sylarix.express.mvp.device.connect.manager

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.text.MessageFormat
import javax.inject.Inject
import net.talsaren.kab.model.ScannerState
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.express.device.util.SystemUtils
import ru.sylarix.express.preferences.observable.AutoConnectionPreferenceSingle
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry

class DeviceManagerPresenter : DeviceManagerContract.Presenter {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var systemUtils: SystemUtils

    @Inject
    lateinit var featurePermissionControllerRegistry: FeaturePermissionControllerRegistry

    @Inject
    lateinit var autoConnectionLiveDataPreference: AutoConnectionPreferenceSingle

    @Inject
    lateinit var scannerViewModel: ScannerViewModel

    @Inject
    lateinit var scannerRequirements: IBLERequirementsLiveData

    @Inject
    lateinit var errorsLiveDataViewModel: DeviceManagerErrorsLiveDataViewModel

    /**
     * Set only in attach. Any method that touches the view before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: DeviceManagerContract.View

    /**
     * Filter dropdown state lives only in the presenter, and subscribe pushes it back to the view,
     * so a new subscription restores the dropdown.
     */
    private var filtersOpened = false

    // region ERROR STRINGS

    private val scanErrorTitle1: String by lazy { context.getString(R.string.ble_scanner_scan_error_1_title) }
    /**
     * These strings load on first use because context is injected only in attach. Scanner error
     * codes 1 to 4 each have their own pair, and any other nonzero code uses the unknown pair.
     */
    private val scanErrorDesc1: String by lazy { context.getString(R.string.ble_scanner_scan_error_1_desc) }

    private val scanErrorTitle2: String by lazy { context.getString(R.string.ble_scanner_scan_error_2_title) }
    private val scanErrorDesc2: String by lazy { context.getString(R.string.ble_scanner_scan_error_2_desc) }

    private val scanErrorTitle3: String by lazy { context.getString(R.string.ble_scanner_scan_error_3_title) }
    private val scanErrorDesc3: String by lazy { context.getString(R.string.ble_scanner_scan_error_3_desc) }

    private val scanErrorTitle4: String by lazy { context.getString(R.string.ble_scanner_scan_error_4_title) }
    private val scanErrorDesc4: String by lazy { context.getString(R.string.ble_scanner_scan_error_4_desc) }

    private val scanErrorTitleUnknown: String by lazy { context.getString(R.string.ble_scanner_scan_error_5_title) }
    private val scanErrorDescUnknown: String by lazy { context.getString(R.string.ble_scanner_scan_error_5_desc) }

    // endregion ERROR STRINGS

    // region CONNECTION ERROR STRINGS

    private val strBleErrDefaultTitle: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_common_title) }
    /**
     * Connection error strings are MessageFormat patterns whose placeholders are filled with the
     * device name, and for the default pair also with the error code, in the connection error
     * observer.
     */
    private val strBleErrDefaultDesc: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_common_desc) }

    private val strBleErr133Title: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_133_title) }
    private val strBleErr133Desc: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_133_desc) }

    private val strBleErr129Title: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_129_title) }
    private val strBleErr129Desc: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_129_desc) }

    private val strBleErr143Title: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_143_title) }
    private val strBleErr143Desc: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_143_desc) }

    private val strBleErr8Title: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_8_title) }
    private val strBleErr8Desc: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_8_desc) }

    private val strBleErr19Title: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_19_title) }
    private val strBleErr19Desc: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_19_desc) }

    private val strBleErr22Title: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_22_title) }
    private val strBleErr22Desc: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_22_desc) }

    private val strBleErr257Title: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_257_title) }
    private val strBleErr257Desc: String by lazy { context.getString(R.string.ble_scanner_bluetooth_error_257_desc) }

    /**
     * On API 31 (S) and above the Bluetooth-permission wording is used; below that the
     * location-permission wording is used.
     */
    private val strGeoPermissionsRequired: String by lazy {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            context.getString(R.string.perm_set_message_scanner_31)
        else
            context.getString(R.string.perm_set_message_scanner)
    }

    /**
     * Registry key chosen at construction, so it does not need context. subscribe, unsubscribe and
     * requestScanPermissions all use this same key, so they address the same permission
     * controller.
     */
    private val permissionSetName: String = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        "BluetoothConnectivityPermissionControllerApiLevel31AndHigher"
    else
        "LocationAndBluetoothConnectivityPermissionControllerApiLevel30AndLower"

    /**
     * Below API 31 both coarse and fine location must be granted; from API 31 both BLUETOOTH_SCAN
     * and BLUETOOTH_CONNECT must be granted.
     */
    private fun scannerPermissionsGranted(): Boolean {
        return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            systemUtils.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && systemUtils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                systemUtils.isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN) && systemUtils.isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)
            else
                true
        }
    }

    // endregion CONNECTION ERROR STRINGS

    override fun startScan(requestedByUser: Boolean) {
        // Does nothing while the requirements LiveData has no value. Automatic calls
        // (requestedByUser false) never show a message: they either start scanning or stay silent.
        scannerRequirements.value?.let { requirements ->
            if(requirements.scannerRequirementsAreMet()) {
                if(scannerPermissionsGranted() && requestedByUser) {
                    // When location services are off, a user-requested scan still runs, but the
                    // user gets a hint instead of the plain started message.
                    view.shortMessage(if(!requirements.isLocationServicesEnabled)
                        R.string.ble_scanner_device_it_good_to_have_location_on_required
                    else
                        R.string.ble_scanner_device_started)
                    // User requests go to forceScan, while automatic requests go to startScan.
                    scannerViewModel.forceScan(this)
                } else if(scannerPermissionsGranted() && !requestedByUser) {
                    scannerViewModel.startScan(this)
                } else if(requestedByUser) {
                    view.shortMessage(R.string.ble_scanner_device_geo_permissions_required)
                }
            } else if(requestedByUser) {
                view.shortMessage(R.string.ble_scanner_device_ble_on_required)
            }
        }
    }

    /**
     * The view's switch is not set here; it follows from the preference observer registered in
     * subscribe.
     */
    override fun setAutoConnectionSetting(connectAutomatically: Boolean) = autoConnectionLiveDataPreference.setValue(connectAutomatically)

    /**
     * Updates the view immediately, because the flag is plain state and not observable.
     */
    override fun setFiltersOpenCloseSetting(isOpened: Boolean) {
        filtersOpened = isOpened
        view.setFiltersDropdownOn(isOpened)
    }

    override fun isFiltersOpened(): Boolean = filtersOpened

    /**
     * Reports false until the scanner state LiveData has a value.
     */
    override fun isScanning(): Boolean = scannerViewModel.scannerState.value?.isScanning ?: false

    override fun dismissScannerError() = errorsLiveDataViewModel.consumeScannerError()

    override fun dismissConnectionError() = errorsLiveDataViewModel.consumeDeviceConnectionError()

    /**
     * Does nothing silently if the view has no activity or the registry has no controller under
     * permissionSetName.
     */
    override fun requestScanPermissions() {
        view.ikeyActivity?.let { activity ->
            featurePermissionControllerRegistry.controllerByName(permissionSetName)?.requestPermissions(activity)
        }
    }

    /**
     * Requires attach first and a view that implements LifecycleOwner, otherwise the casts throw
     * ClassCastException. Calling it twice without unsubscribe adds a second set of observers.
     */
    override fun subscribe() {

        // region Slots subscription

        featurePermissionControllerRegistry.controllerByName(permissionSetName)?.providePermissionLiveData()?.observe(view as LifecycleOwner, Observer {
            // The permission LiveData carries whether permissions are granted: false passes the
            // explanation text, and true passes null so the view can hide it.
            view.onScanPermissionsStateChanged(if(!it) strGeoPermissionsRequired else null)
        })

        scannerViewModel.scannerState.observe(view as LifecycleOwner, Observer<ScannerState> { state ->
            view.searchAnimationState(state.isScanning)
        })

        // Pushed once here, because the filter flag has no LiveData to observe.
        view.setFiltersDropdownOn(filtersOpened)

        autoConnectionLiveDataPreference.observe(view as LifecycleOwner, Observer { state ->
            view.setAutoConnectionSwitch(state)
        })

        errorsLiveDataViewModel
            .scannerErrorLiveData()
            .observe(view as LifecycleOwner, Observer { errorCode ->
                val pieces: Pair<String?, String?> = when (errorCode) {
                    0 -> Pair(null, null)
                    1 -> Pair(scanErrorTitle1, scanErrorDesc1)
                    2 -> Pair(scanErrorTitle2, scanErrorDesc2)
                    3 -> Pair(scanErrorTitle3, scanErrorDesc3)
                    4 -> Pair(scanErrorTitle4, scanErrorDesc4)
                    else -> Pair(scanErrorTitleUnknown, scanErrorDescUnknown)
                }

                view.showScannerError(pieces.first, pieces.second)
            })

        errorsLiveDataViewModel
            .deviceConnectionErrorLiveData()
            .observe(view as LifecycleOwner, Observer { errorEvent ->
                val error = errorEvent?.error

                val v = if (error == null)
                    Pair<String?, String?>(null, null)
                else when (error) {
                    133 -> Pair(
                        MessageFormat.format(strBleErr133Title, errorEvent.device.name),
                        MessageFormat.format(strBleErr133Desc, errorEvent.device.name)
                    )
                    129 -> Pair(
                        MessageFormat.format(strBleErr129Title, errorEvent.device.name),
                        MessageFormat.format(strBleErr129Desc, errorEvent.device.name)
                    )
                    // The 143 title receives the device name as both {0} and {1}; the 8
                    // description does the same.
                    143 -> Pair(
                        MessageFormat.format(strBleErr143Title, errorEvent.device.name, errorEvent.device.name),
                        MessageFormat.format(strBleErr143Desc, errorEvent.device.name)
                    )
                    8 -> Pair(
                        MessageFormat.format(strBleErr8Title, errorEvent.device.name),
                        MessageFormat.format(strBleErr8Desc, errorEvent.device.name, errorEvent.device.name)
                    )
                    // For codes 19, 22 and 257 the description is shown unformatted; only the
                    // title gets the device name.
                    19 -> Pair(
                        MessageFormat.format(strBleErr19Title, errorEvent.device.name),
                        strBleErr19Desc
                    )
                    22 -> Pair(
                        MessageFormat.format(strBleErr22Title, errorEvent.device.name, errorEvent.device.name),
                        strBleErr22Desc
                    )
                    257 -> Pair(
                        MessageFormat.format(strBleErr257Title, errorEvent.device.name),
                        strBleErr257Desc
                    )
                    else -> Pair(
                        MessageFormat.format(strBleErrDefaultTitle, errorEvent.device.name, errorEvent.error),
                        MessageFormat.format(strBleErrDefaultDesc, errorEvent.error, errorEvent.device.name)
                    )
                }

                view.showConnectionError(v.first, v.second)
            })
        // endregion Slots subscription
    }

    /**
     * Removes every observer owned by the view from each source that subscribe used. filtersOpened
     * is left unchanged, so the next subscribe restores it.
     */
    override fun unsubscribe() {
        // region Slots unsubscription
        featurePermissionControllerRegistry.controllerByName(permissionSetName)?.providePermissionLiveData()?.removeObservers(view as LifecycleOwner)

        scannerViewModel.scannerState.removeObservers(view as LifecycleOwner)

        autoConnectionLiveDataPreference.removeObservers(view as LifecycleOwner)

        errorsLiveDataViewModel.deviceConnectionErrorLiveData().removeObservers(view as LifecycleOwner)

        errorsLiveDataViewModel.scannerErrorLiveData().removeObservers(view as LifecycleOwner)
        // endregion Slots unsubscription
    }

    override fun attach(view: DeviceManagerContract.View): DeviceManagerPresenter {
        // Must run before anything reads an injected field, including the lazy strings and the
        // logger below.
        IkeyExpressApplication.getUIComponent().inject(this)

        this.view = view

        // Log entries from this presenter are tagged with its class simple name.
        l.setTag(javaClass.simpleName)

        // Returns itself so the caller can chain, for example attach(view).subscribe().
        return this
    }
}
