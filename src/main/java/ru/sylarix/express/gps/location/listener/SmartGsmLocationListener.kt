package ru.sylarix.express.gps.location.listener

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

import ru.sylarix.express.gps.IKeySmartKeyService
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.gps.location.ISmartLocationManager
import ru.sylarix.express.utils.log.ILogger

/**
 * Cell and Wi-Fi (network) location listener to handle changes in location
 */
class SmartGsmLocationListener(l: ILogger,
                                listenerName: String,
                                loggingServiceInstance: IKeySmartKeyService,
                                smartLocationManager: ISmartLocationManager,
                                smartKeyLiveDataModel: SmartKeyLiveDataModel): LocationListener, ISmartLocationListener by ISmartLocationListenerImpl() {

    /**
     * Must run before any callback arrives, since the delegate's lateinit fields stay unset until
     * this call.
     */
    init {
        setDependencies(l, listenerName, loggingServiceInstance, smartLocationManager, smartKeyLiveDataModel)
    }

    override fun onLocationChanged(location: Location) {
        processLocationUpdate(location)
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        processProviderStatusChanged(provider, status, extras)
    }

    override fun onProviderEnabled(provider: String) {
        processProviderStateUpdate(provider, true)
    }

    override fun onProviderDisabled(provider: String) {
        processProviderStateUpdate(provider, false)
    }
}
