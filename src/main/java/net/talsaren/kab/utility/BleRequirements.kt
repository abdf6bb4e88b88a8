package net.talsaren.kab.utility

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * What BLE scanning needs from the system: Bluetooth on and location services on. Each flow sends
 * the current value first, then every change the system broadcasts.
 */
class BleRequirements(context: Context) {

    data class LocationServicesState(val gpsOn: Boolean, val gsmOn: Boolean)

    private val appContext: Context = context.applicationContext ?: context

    private fun bluetoothState(): Int {
        val manager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return manager?.adapter?.state ?: BluetoothAdapter.STATE_OFF
    }

    private fun locationState(): LocationServicesState {
        val manager = appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return LocationServicesState(false, false)
        val gps = try { manager.isProviderEnabled(LocationManager.GPS_PROVIDER) } catch (e: Exception) { false }
        val gsm = try { manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) } catch (e: Exception) { false }
        return LocationServicesState(gps, gsm)
    }

    val bluetoothEnabled: Flow<Int> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                trySend(intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, bluetoothState()) ?: bluetoothState())
            }
        }
        trySend(bluetoothState())
        appContext.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        awaitClose { appContext.unregisterReceiver(receiver) }
    }.distinctUntilChanged()

    val locationServicesEnabled: Flow<LocationServicesState> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                trySend(locationState())
            }
        }
        trySend(locationState())
        appContext.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        awaitClose { appContext.unregisterReceiver(receiver) }
    }.distinctUntilChanged()
}
