/*
 * Exposes the Bluetooth adapter state as LiveData. It is seeded from the default adapter, or
 * STATE_OFF when there is none. While observers are active, it stays current by collecting the BLE
 * requirements' bluetoothEnabled flow. Collection starts in onActive and stops in onInactive
 * unless stopListeningOnInactive is false. The lock serialises these two transitions.
 */
package ru.sylarix.express.device.state.raw

import android.bluetooth.BluetoothAdapter

import androidx.lifecycle.LiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.talsaren.kab.utility.BleRequirements

import ru.sylarix.express.utils.CoroutineLauncher

class BluetoothStateLiveData(
    private val scannerRequirements: BleRequirements,
    private val stopListeningOnInactive: Boolean = true,
) : LiveData<BluetoothStateLiveData.State>(State(bleStateOrOff)) {

    data class State(
        val bluetoothState: Int = BluetoothAdapter.STATE_OFF
    )

    @Suppress("DEPRECATION")
    companion object {
        private val bleStateOrOff: Int get() = BluetoothAdapter.getDefaultAdapter()
            ?.state ?: BluetoothAdapter.STATE_OFF
    }

    private val lock = "lock"
    private val cLauncher = CoroutineLauncher()

    override fun onActive() {
        synchronized(lock) {
            cLauncher.start()
            cLauncher.launch {
                scannerRequirements.bluetoothEnabled.collect { bleState ->
                    value?.let { current ->
                        if(bleState != current.bluetoothState)
                            // Only a state that differs from the current one is published. The
                            // assignment switches to the main thread because LiveData.value may
                            // only be set there.
                            withContext(Dispatchers.Main) {
                                value = current.copy(bluetoothState = bleState)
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
    }

}
