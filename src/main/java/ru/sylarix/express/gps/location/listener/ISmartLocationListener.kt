package ru.sylarix.express.gps.location.listener

import android.location.GnssStatus
import android.location.Location
import android.os.Bundle

import ru.sylarix.express.gps.IKeySmartKeyService
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.gps.location.ISmartLocationManager
import ru.sylarix.express.utils.log.ILogger

/**
 * Shared handling for platform location callbacks. setDependencies must be called before any
 * process method, because the implementation keeps its dependencies in lateinit fields that throw
 * if read before they are set.
 */
interface ISmartLocationListener {
    /**
     * Set logging & main dependency
     */
    fun setDependencies(l: ILogger, listenerName: String, loggingServiceInstance: IKeySmartKeyService, smartLocationManager: ISmartLocationManager, smartKeyLiveDataModel: SmartKeyLiveDataModel)

    /**
     * Process the location update from location managers
     */
    fun processLocationUpdate(update: Location?)

    /**
     * Process the provider status update from location managers
     */
    fun processProviderStatusChanged(provider: String, status: Int, extras: Bundle?)

    /**
     * Process the provider enabled/disabled update from location managers
     */
    fun processProviderStateUpdate(providerName: String, enabled: Boolean)

    /**
     * Process the gps status from location managers
     */
    fun processGpsStatusUpdate(event: Int)

    /**
     * Process the gps status from gnss manager
     */
    fun processGnssStatusUpdate(status: GnssStatus?)
}
