package ru.sylarix.express.gps

import android.app.Service
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.IBinder

import androidx.lifecycle.Observer

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.gps.location.SmartLocationManager
import ru.sylarix.express.gps.lookup.SmartKeyLookupCoordinator
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.preferences.SmartLocationSettings
import ru.sylarix.express.preferences.observable.SmartKeyLiveDataPreference
import ru.sylarix.express.utils.log.ILogger

/**
 * Smart Key: a foreground service that follows the location of the user, looks up the addresses
 * with keys nearby and has the nearest key sent to the connected iKey when automatic sending is
 * on. What it finds goes to [SmartKeyLiveDataModel] and to its notification.
 */
class IKeySmartKeyService : Service() {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var smartKeyLiveDataModel: SmartKeyLiveDataModel

    @Inject
    lateinit var trackerSettings: SmartLocationSettings

    @Inject
    lateinit var smartSettings: SmartKeyLiveDataPreference

    @Inject
    lateinit var lookupCoordinator: SmartKeyLookupCoordinator

    @Inject
    lateinit var notificationManager: IKeySmartKeyNotificationManager

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    private val binder = LocalBinder()

    private lateinit var locationManager: SmartLocationManager

    private val sendKeySmartKey: SendKeySmartKey by lazy { SendKeySmartKey() }

    private var lastLookupTimestamp = 0L

    /**
     * The Smart Key switch (isStarted, written by the smart key screen and the menu): the service
     * follows locations and suggests keys only while it is on.
     */
    private val switchObserver = Observer<Boolean> { started ->
        if (started == true) {
            startForeground(IKeySmartKeyNotificationManager.NOTIFICATION_ID, notificationManager.serviceNotification())
            startTracking()
        } else {
            locationManager.stopLocationManager { }
            stopForeground(STOP_FOREGROUND_REMOVE)
            smartKeyLiveDataModel.smartKeyState.value = SmartKeyLiveDataModel.ServiceState(false, hashSetOf())
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): IKeySmartKeyService = this@IKeySmartKeyService
    }

    override fun onCreate() {
        super.onCreate()
        IkeyExpressApplication.getSmartComponent().inject(this)
        l.tag = this::class.java.simpleName
        val service = this
        locationManager = object : SmartLocationManager(this, l, trackerSettings, service, smartKeyLiveDataModel) {
            override fun onLocationChanged(locations: Location) {
                service.onLocationChanged(locations)
            }
        }
        startForeground(IKeySmartKeyNotificationManager.NOTIFICATION_ID, notificationManager.serviceNotification())
        smartKeyLiveDataModel.isStarted.observeForever(switchObserver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        smartKeyLiveDataModel.isStarted.removeObserver(switchObserver)
        locationManager.stopLocationManager { }
        lookupCoordinator.close()
        smartKeyLiveDataModel.isStarted.value = false
        smartKeyLiveDataModel.smartKeyState.value = SmartKeyLiveDataModel.ServiceState(false, hashSetOf())
        super.onDestroy()
    }

    /**
     * A location from one of the listeners: a fix accurate enough, and not sooner than the
     * minimal interval after the last one, starts a lookup of the addresses around it.
     */
    fun onLocationChanged(location: Location) {
        val coordinates = Coordinates(location.latitude, location.longitude)
        smartKeyLiveDataModel.currentLocation.postValue(coordinates)
        if (location.hasAccuracy() && location.accuracy > trackerSettings.minimalAccuracyToProcess) {
            l.d("Tracker: location skipped, accuracy ${location.accuracy} m")
            smartKeyLiveDataModel.accuracyRetryTimestamp.postValue(System.currentTimeMillis())
            return
        }
        val now = System.currentTimeMillis()
        if (now - lastLookupTimestamp < trackerSettings.minPoiProcessInterval) return
        lastLookupTimestamp = now
        updateState()
        val radius = searchRadius()
        lookupCoordinator.lookup(coordinates, radius) { addresses ->
            onNearbyAddresses(addresses, coordinates, radius)
        }
    }

    private fun onNearbyAddresses(addresses: List<AddressKeysView>, coordinates: Coordinates, radius: Int) {
        // A lookup that ends after the switch went off suggests nothing.
        if (smartKeyLiveDataModel.isStarted.value != true) return
        smartKeyLiveDataModel.nearbyAddresses.value = addresses
        notificationManager.notifyNearbyAddresses(addresses)
        val sendArea = (smartSettings.autoSendAreaLiveData().value ?: DEFAULT_SEND_AREA_M).toDouble()
        val nearest = SendKeySmartKey.getNearestKeyToSend(addresses, sendArea) ?: return
        lookupCoordinator.validateKey(nearest, coordinates, radius) { view ->
            sendKeySmartKey.sendKey(
                view.relatedKeys[0],
                view.address,
                coordinates,
                view.address.awayCoordinatesDistance ?: Double.MAX_VALUE,
                false
            )
        }
    }

    /**
     * Restarts the location listeners, after a provider was turned on or off.
     */
    fun restartGpsManagers() {
        locationManager.stopLocationManager {
            startTracking()
        }
    }

    /**
     * A provider is out of service: the listeners stop and the service waits for it to be back.
     */
    fun stopManagerAndResetAlarm() {
        locationManager.stopLocationManager {
            updateState()
        }
    }

    private fun startTracking() {
        try {
            locationManager.startLocationManager()
        } catch (e: SecurityException) {
            l.e("Tracker: no location permission", e)
            notificationManager.notifyDied(REASON_NO_GPS)
            stopSelf()
            return
        }
        updateState()
    }

    /**
     * Works out what the service waits for and publishes it.
     */
    private fun updateState() {
        val reasons = HashSet<Int>()
        val bluetooth = (getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        if (bluetooth == null || !bluetooth.isEnabled) reasons.add(REASON_BLE_OFF)
        val device = deviceViewModel.get()
        if (device == null) reasons.add(REASON_NO_DEVICE_CONNECTION)
        else if (deviceViewModel.asBleIKey == null) reasons.add(REASON_NOT_IKEY)
        if (!locationManager.isGPSOn() && !locationManager.isGsmOn()) reasons.add(REASON_NO_GPS)
        smartKeyLiveDataModel.smartKeyState.postValue(SmartKeyLiveDataModel.ServiceState(true, reasons))
        if (reasons.isNotEmpty()) notificationManager.notifyPaused(reasons)
    }

    private fun searchRadius(): Int = smartSettings.searchAreaLiveData().value ?: DEFAULT_SEARCH_AREA_M

    companion object {
        private const val DEFAULT_SEARCH_AREA_M = 200
        private const val DEFAULT_SEND_AREA_M = 40

        // Reasons of IKeySmartKeyNotificationUI.reasonMesgForErrorCode.
        private const val REASON_BLE_OFF = 1
        private const val REASON_NO_DEVICE_CONNECTION = 2
        private const val REASON_NOT_IKEY = 3
        private const val REASON_NO_GPS = 4
    }
}
