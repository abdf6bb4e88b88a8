/*
 * Base LiveData for BLE requirement models; subclasses supply the Context and defaultModel and
 * share bleStateOrOff.
 */
package ru.sylarix.express.device.state.complex.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.lifecycle.LiveData

abstract class IBLERequirementsLiveData : LiveData<IBLERequirementsLiveData.Model>() {

    abstract fun defaultModel(): Model

    protected abstract val context: Context

    /**
     * Lazy, because context is overridden by subclass constructor parameters that are still unset
     * while this base class is being built.
     */
    private val bluetoothManager : BluetoothManager by lazy {
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    data class Model(var bluetoothState: Int = BluetoothAdapter.STATE_OFF, var isLocationServicesEnabled : Boolean = true) {
        fun scannerRequirementsAreMet() : Boolean {
            return bluetoothState == BluetoothAdapter.STATE_ON
        }
    }

    val bleStateOrOff  : Int
        get() = bluetoothManager.adapter?.state ?: BluetoothAdapter.STATE_OFF
}
