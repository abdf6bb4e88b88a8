/*
 * Declares the contract for starting and stopping platform location updates, checking GPS and
 * network providers, and receiving location fixes.
 */
package ru.sylarix.express.gps.location

import android.location.Location
import android.location.LocationManager

/**
 * Interface of location manager
 */
interface ISmartLocationManager {
    /**
     * Android location manager
     */
    val androidLocationManager: LocationManager

    fun startLocationManager()

    fun stopLocationManager(onStop: () -> Unit)

    fun isGPSOn(): Boolean

    fun isGsmOn(): Boolean

    fun onLocationChanged(locations: Location)
}
