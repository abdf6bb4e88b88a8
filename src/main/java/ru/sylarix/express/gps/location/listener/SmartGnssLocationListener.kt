package ru.sylarix.express.gps.location.listener

import android.location.GnssStatus
import android.location.Location
import android.location.LocationListener
import android.os.Bundle

import ru.sylarix.express.gps.IKeySmartKeyService
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.gps.location.ISmartLocationManager
import ru.sylarix.express.utils.log.ILogger

/**
 * Gnss location listener to handle changes in location
 */
class SmartGnssLocationListener(private val l: ILogger,
                                listenerName: String,
                                loggingServiceInstance: IKeySmartKeyService,
                                smartLocationManager: ISmartLocationManager,
                                smartKeyLiveDataModel: SmartKeyLiveDataModel): GnssStatus.Callback(), LocationListener, ISmartLocationListener by ISmartLocationListenerImpl() {

    /**
     * Must run before any callback arrives, since the delegate's lateinit fields stay unset until
     * this call.
     */
    init {
        // setup dependencies
        setDependencies(l, listenerName, loggingServiceInstance, smartLocationManager, smartKeyLiveDataModel)
    }


    /**
     * Location manager has received an update
     *
     * @param location location from gps
     */
    override fun onLocationChanged(location: Location) {
        processLocationUpdate(location)
    }

    /**
     * Location manager status changed
     *
     * @param provider location provider
     * @param status   status code
     * @param extras   extra info
     */
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        // Status codes are passed through unchanged. Only OUT_OF_SERVICE leads to an action in the
        // delegate.
        processProviderStatusChanged(provider, status, extras)
    }

    /**
     * Location provider enabled
     *
     * @param provider location provider
     */
    override fun onProviderEnabled(provider: String) {
        // Enable and disable both go through the same handler, which restarts the managers.
        processProviderStateUpdate(provider, true)
    }

    /**
     * Location provider disable
     *
     * @param provider location provider
     */
    override fun onProviderDisabled(provider: String) {
        processProviderStateUpdate(provider, false)
    }

    /**
     * Start, stop and first-fix events are only logged and change no state.
     */
    override fun onStarted() {
        l.i("Waiting for gps")
    }

    override fun onStopped() {
        l.i("GPS stopped...")
    }

    override fun onFirstFix(ttffMillis: Int) {
        l.d("First gps FIX obtained!")
    }

    /**
     * Each update recounts the satellites and posts the total to the UI LiveData.
     */
    override fun onSatelliteStatusChanged(status: GnssStatus) {
        processGnssStatusUpdate(status)
    }
}
