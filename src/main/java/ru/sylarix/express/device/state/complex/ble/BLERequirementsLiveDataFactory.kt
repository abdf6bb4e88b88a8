/*
 * Picks the BLE requirements LiveData by the running SDK level. From API 31 (S) it returns the
 * Bluetooth-only implementation, and below that it returns the one that also watches location
 * services.
 */
package ru.sylarix.express.device.state.complex.ble

import android.content.Context
import android.os.Build
import ru.sylarix.express.device.state.raw.BluetoothStateLiveData
import ru.sylarix.express.device.state.raw.LocationServicesStateLiveData

class BLERequirementsLiveDataFactory {
    fun createLiveData(
        locationServicesStateLiveData: LocationServicesStateLiveData,
        bluetoothStateLiveData: BluetoothStateLiveData,
        context: Context
    ): IBLERequirementsLiveData {
        // On API 31 and higher, locationServicesStateLiveData is accepted but not passed on.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BLERequirementsApiLevel31AndHigherLiveDataImpl(
                bluetoothStateLiveData,
                context
            )
        } else {
            BLERequirementsApiLevel30AndLowerLiveDataImpl(
                locationServicesStateLiveData,
                bluetoothStateLiveData,
                context
            )
        }
    }
}
