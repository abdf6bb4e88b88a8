/*
 * Registers listener objects with the platform LocationManager for GPS and network providers, and
 * later removes them. The listeners are built at construction, and each is given this manager, the
 * logging service and the shared live-data model. The GNSS listener receives GPS fixes and
 * satellite status callbacks, and gpsListener receives network-provider fixes. Stopping removes
 * both registrations and then runs the caller's onStop. Each step of stopping is guarded
 * separately, so one failure does not prevent the rest.
 */
package ru.sylarix.express.gps.location

import android.content.Context
import android.location.LocationManager

import ru.sylarix.express.gps.IKeySmartKeyService
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.gps.location.listener.SmartGnssLocationListener
import ru.sylarix.express.gps.location.listener.SmartGpsLocationListener
import ru.sylarix.express.gps.location.listener.SmartGsmLocationListener
import ru.sylarix.express.preferences.SmartLocationSettings
import ru.sylarix.express.utils.log.ILogger

/**
 * Abstract, so subclasses must supply onLocationChanged from the interface; context is used only
 * to look up the system LocationManager.
 */
abstract class SmartLocationManager(private val context: Context,
                                    private val l: ILogger,
                                    private val trackerSettings: SmartLocationSettings,
                                    loggingServiceInstance: IKeySmartKeyService,
                                    smartKeyLiveDataModel: SmartKeyLiveDataModel) : ISmartLocationManager {
    /**
     * Location listeners (to handle changes in location)
     */
    private val gsmListener = SmartGsmLocationListener(l, "GPS", loggingServiceInstance, this, smartKeyLiveDataModel)
    private val gpsListener = SmartGpsLocationListener(l, "CELL", loggingServiceInstance, this, smartKeyLiveDataModel)
    /**
     * The name given here is stored through setDependencies and put under the LISTENER extra of
     * every fix this listener forwards.
     */
    private val gnssListener = SmartGnssLocationListener(l, "GPS", loggingServiceInstance, this, smartKeyLiveDataModel)

    /**
     * Android location manager
     */
    override val androidLocationManager: LocationManager by lazy {
        // Resolved on first access, so the system service lookup does not happen during
        // construction.
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * Reflects the device-level provider switch only, not the app's own settings.
     */
    override fun isGPSOn(): Boolean = androidLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    override fun isGsmOn(): Boolean = androidLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    /**
     * Start gps manager
     */
    override fun startLocationManager() {
        // GPS needs both the device provider switch and the app setting turned on. Network updates
        // below reuse the same minimum interval and distance settings.
        if (isGPSOn() && trackerSettings.isGPSON) {
            l.i("Requesting GPS location updates")
            androidLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, trackerSettings.systemMinGPSInterval, trackerSettings.systemMinGPSDistance.toFloat(), requireNotNull(gnssListener))
            // The status callback supplies the satellite counts; it is registered together with
            // the location updates so that stopLocationManager can remove both.
            androidLocationManager.registerGnssStatusCallback(gnssListener)
        }
        // Network updates depend only on the device switch, not on trackerSettings.
        if (isGsmOn()) {
            l.i("Requesting cell and wifi location updates")
            androidLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, trackerSettings.systemMinGPSInterval, trackerSettings.systemMinGPSDistance.toFloat(), gpsListener)
        }
    }

    /**
     * Stop all gps manager
     */
    override fun stopLocationManager(onStop: () -> Unit) {
        // Each removal has its own try block, so a failure in one still lets the next one run.
        try {
            l.d("Removing networkLocationManager updates")
            androidLocationManager.removeUpdates(gpsListener)
        } catch (ex: Throwable) {
            l.e("Failed to stop GSM listener", ex)
        }

        try {
            l.d("Removing gpsLocationManager updates")
            androidLocationManager.removeUpdates(requireNotNull(gnssListener))
            androidLocationManager.unregisterGnssStatusCallback(gnssListener)
        } catch (ex: SecurityException) {
            l.e("Failed to stop GPS (GNSS) listener", ex)
        } catch (t: Throwable) {
            l.e("Failed to stop GPS listener", t)
        }

        // onStop runs last, after both removals were attempted; its exceptions are logged, not
        // rethrown.
        try {
            onStop()
        } catch (t: Throwable) {
            l.e("Failed to invoke onStop function while stopping location listeners", t)
        }
    }
}
