/*
 * Publishes whether the GPS and network location providers are enabled, as LiveData. The initial
 * value is read synchronously from LocationManager. While observers are active, a coroutine
 * collects the BLE requirements' locationServicesEnabled flow and replaces the value whenever
 * either flag differs. onActive starts collection and onInactive stops it unless
 * stopListeningOnInactive is false, both under the same lock.
 */
package ru.sylarix.express.device.state.raw

import android.content.Context
import android.location.LocationManager
import android.util.Log

import androidx.lifecycle.LiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.talsaren.kab.utility.BleRequirements

import ru.sylarix.express.utils.CoroutineLauncher

class LocationServicesStateLiveData(
    context: Context,
    private val scannerRequirements: BleRequirements,
    private val stopListeningOnInactive: Boolean = true,
) : LiveData<LocationServicesStateLiveData.State>(isLocationServicesEnabled(context)) {

    data class State(
        val gpsOn: Boolean,
        val gsmOn: Boolean,
    ) {
        /**
         * Either provider is enough: for example, gpsOn false with gsmOn true still meets the
         * requirements.
         */
        fun requirementsAreMet(): Boolean = gpsOn || gsmOn
    }

    companion object {
        private fun isLocationServicesEnabled(context: Context): State {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var gps_enabled = false
            // Each provider is queried in its own try, so a failure in one is logged and reads as
            // disabled without hiding the other's result.
            try {
                gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ex: Exception) {
                Log.d("LocationServices", "LocationServices#isLocationServicesEnabled exception", ex)
            }
            var network_enabled = false
            try {
                network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ex: Exception) {
                Log.d("LocationServices", "LocationServices#isLocationServicesEnabled exception", ex)
            }
            return State(gps_enabled, network_enabled)
        }
    }

    private val lock = "lock"
    private val cLauncher = CoroutineLauncher()

    override fun onActive() {
        synchronized(lock) {
            cLauncher.start()
            cLauncher.launch {
                scannerRequirements.locationServicesEnabled.collect { locState ->
                    value?.let { current ->
                        if(locState.gpsOn != current.gpsOn || locState.gsmOn != current.gsmOn)
                            // Setting value requires the main thread, so the collected flags are
                            // copied into a new State there.
                            withContext(Dispatchers.Main) {
                                value = State(locState.gpsOn, locState.gsmOn)
                            }
                    }
                }

            }
        }
        super.onActive()
    }

    override fun onInactive() {
        synchronized(lock) {
            if(stopListeningOnInactive) {
                cLauncher.stop()
            }
        }
        super.onInactive()
    }

}
