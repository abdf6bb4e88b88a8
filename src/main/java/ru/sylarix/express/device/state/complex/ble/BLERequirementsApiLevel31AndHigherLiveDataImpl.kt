/*
 * Tracks only the Bluetooth adapter state for API 31 and higher, and always reports location
 * services as enabled. The constructor posts a default model from the current adapter state. While
 * the LiveData is active, an observer copies a changed state into the current model and reposts
 * it, and onInactive removes that observer.
 */
package ru.sylarix.express.device.state.complex.ble

import android.content.Context
import androidx.lifecycle.Observer
import ru.sylarix.express.device.state.raw.BluetoothStateLiveData

class BLERequirementsApiLevel31AndHigherLiveDataImpl(
    private val bluetoothStateLiveData: BluetoothStateLiveData,
    override val context: Context
) : IBLERequirementsLiveData() {

    /**
     * This runs before bluetoothObserver is initialized, which works because only defaultModel is
     * used here.
     */
    init {
        postValue(defaultModel())
    }

    private val bluetoothObserver = Observer<BluetoothStateLiveData.State> {
        value?.let { model ->
            if (model.bluetoothState != it.bluetoothState) {
                model.bluetoothState = it.bluetoothState
                postValue(model)
            }
        } }

    override fun defaultModel(): Model {
        return Model(
            bleStateOrOff,
            //always true because location services aren't required for BLE scanning API31+
            true
        )
    }

    override fun onActive() {
        bluetoothStateLiveData.observeForever(bluetoothObserver)
        super.onActive()
    }

    override fun onInactive() {
        bluetoothStateLiveData.removeObserver(bluetoothObserver)
        super.onInactive()
    }
}
