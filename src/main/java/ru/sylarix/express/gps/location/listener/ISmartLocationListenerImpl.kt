/*
 * Holds the shared handling behind the location listeners. Each fix is forwarded to the service
 * with the listener name and the satellites-used count attached. Provider on/off changes restart
 * the managers, and satellite status is turned into a visible-satellite count posted for the UI.
 * setDependencies must be called before any other method, because every dependency is a lateinit
 * property; SmartGnssLocationListener does this in its init block. satellitesUsedInFix is written
 * by the status handlers and read by processLocationUpdate, so each fix carries the count from the
 * latest status event.
 */
package ru.sylarix.express.gps.location.listener

import android.location.GnssStatus
import android.location.GpsStatus
import android.location.Location
import android.location.LocationProvider
import android.os.Bundle

import ru.sylarix.express.gps.IKeySmartKeyService
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.gps.location.ISmartLocationManager
import ru.sylarix.express.utils.log.ILogger

/**
 * Used through Kotlin delegation; each listener constructs its own instance, so satellite state is
 * not shared between listeners.
 */
class ISmartLocationListenerImpl: ISmartLocationListener {
    /**
     * Logging
     */
    private lateinit var l: ILogger

    /**
     * Listener name
     */
    private lateinit var listenerName: String

    /**
     * Main service
     */
    private lateinit var loggingServiceInstance: IKeySmartKeyService

    /**
     * Location manager that holds this location listener
     */
    private lateinit var smartLocationManager: ISmartLocationManager

    /**
     *  data model to put/set ui values
     */
    private lateinit var smartKeyLiveDataModel: SmartKeyLiveDataModel

    // satellites & timestamp
    private var lastSatellitesTimestamp: Long = 0
    /**
     * Reset and recounted on every satellite status event, and stays 0 until the first such event
     * arrives.
     */
    private var satellitesUsedInFix = 0

    /**
     * Set logging & main dependency
     */
    override fun setDependencies(l: ILogger, listenerName: String, loggingServiceInstance: IKeySmartKeyService, smartLocationManager: ISmartLocationManager, smartKeyLiveDataModel: SmartKeyLiveDataModel) {
        // Plain assignment; calling it again replaces all five dependencies.
        this.l = l
        this.listenerName = listenerName
        this.loggingServiceInstance = loggingServiceInstance
        this.smartLocationManager = smartLocationManager
        this.smartKeyLiveDataModel = smartKeyLiveDataModel
    }

    /**
     * Process the location update from location managers
     */
    override fun processLocationUpdate(update: Location?) {
        // A null fix is dropped without logging.
        if (update == null) {
            return
        }

        try {
            // Replaces any extras the platform attached. For example, after a status event with 7
            // satellites used, the service receives LISTENER set to this listener's name and
            // SATELLITES_FIX set to 7.
            val bundle = Bundle()
            bundle.putString("LISTENER", listenerName)
            bundle.putInt("SATELLITES_FIX", satellitesUsedInFix)
            update.extras = bundle
            loggingServiceInstance.onLocationChanged(update)
        } catch (ex: Exception) {
            // Exceptions from the service are logged here instead of propagating into the platform
            // callback.
            l.e("GeneralLocationListener.onLocationChanged", ex)
        }
    }

    /**
     * Process the provider enabled/disabled update from location managers
     */
    override fun processProviderStateUpdate(providerName: String, enabled: Boolean) {
        l.i("Provider ${if (enabled) "enabled" else "disabled"}: $providerName")
        // Enabling and disabling both trigger the same restart, so the registrations follow the
        // current device switches.
        loggingServiceInstance.restartGpsManagers()
    }

    /**
     * Process the provider gsm status changed
     */
    override fun processProviderStatusChanged(provider: String, status: Int, extras: Bundle?) {
        // Only OUT_OF_SERVICE takes action, by asking the service to stop the manager; the other
        // known codes just log, and unknown codes are ignored.
        when (status) {
            LocationProvider.OUT_OF_SERVICE -> {
                l.i("$provider is out of service")
                loggingServiceInstance.stopManagerAndResetAlarm()
            }
            LocationProvider.TEMPORARILY_UNAVAILABLE -> l.i("$provider is temporarily unavailable")
            LocationProvider.AVAILABLE -> l.i("$provider is available")
        }
    }

    override fun processGpsStatusUpdate(event: Int) {
        when (event) {
            GpsStatus.GPS_EVENT_STARTED -> l.i("Waiting for gps")
            GpsStatus.GPS_EVENT_STOPPED -> l.i("GPS stopped...")
            GpsStatus.GPS_EVENT_FIRST_FIX -> l.d("First gps FIX obtained!")
            GpsStatus.GPS_EVENT_SATELLITE_STATUS -> {
                try {
                    // get satellite info from location manager & set livedata visible satellites
                    val gpsStatus = requireNotNull(smartLocationManager.androidLocationManager.getGpsStatus(null))
                    val maxSatellites = gpsStatus.maxSatellites

                    val iterator = gpsStatus.satellites.iterator()
                    var count = 0
                    satellitesUsedInFix = 0

                    // For example, with 3 satellites listed and 2 of them used in the fix, count
                    // ends at 3 and satellitesUsedInFix at 2.
                    while (iterator.hasNext() && count <= maxSatellites) {
                        if (iterator.next().usedInFix()) {
                            satellitesUsedInFix++
                        }
                        count++
                    }
                    // Because the timestamp starts at 0, the first event logs; after that, logging
                    // happens at most once every 8000 ms.
                    if (lastSatellitesTimestamp + 8000L < System.currentTimeMillis()) {
                        lastSatellitesTimestamp = System.currentTimeMillis()
                        l.d("$count satellite(s)")
                    }

                    // set ui live data with gps satellites
                    smartKeyLiveDataModel.visibleSatellites.postValue(count)

                } catch (ex: SecurityException) {
                    l.e("Caught security exception on obtaining GPS_EVENT_SATELLITE_STATUS!", ex)
                } catch (npe: NullPointerException) {
                    l.e("Caught npe on obtaining GPS_EVENT_SATELLITE_STATUS!", npe)
                }
            }
        }
    }

    override fun processGnssStatusUpdate(status: GnssStatus?) {
        if (status == null) {
            return
        }

        try {
            // Satellites are indexed from 0 to count minus 1. For example, a count of 10 with 6
            // used gives satellitesUsedInFix 6, and 10 is posted to the UI.
            val count = status.satelliteCount

            satellitesUsedInFix = 0
            for (i in 0 until count) {
                if (status.usedInFix(i))
                    satellitesUsedInFix++
            }

            // Uses the same 8000 ms log throttle and timestamp as the older GPS status path.
            if (lastSatellitesTimestamp + 8000L < System.currentTimeMillis()) {
                lastSatellitesTimestamp = System.currentTimeMillis()
                l.d("$count satellite(s)")
            }

            // set ui live data with gps satellites
            smartKeyLiveDataModel.visibleSatellites.postValue(count)
        } catch (ex: SecurityException) {
            l.e("Caught security exception on obtaining GPS_EVENT_SATELLITE_STATUS!", ex)
        } catch (npe: NullPointerException) {
            l.e("Caught npe on obtaining GPS_EVENT_SATELLITE_STATUS!", npe)
        }
    }
}
