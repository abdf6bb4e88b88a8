/*
 * Merges the Bluetooth adapter state and the location-services state into one Model for API 30 and
 * lower. The constructor posts a default model built from the current readings. While the LiveData
 * is active it observes both sources forever. Each observer writes only its own field into the
 * current model and reposts it when that field changed. onInactive removes both observers so that
 * the sources are not held while nobody observes.
 */
package ru.sylarix.express.device.state.complex.ble

import android.content.Context
import androidx.lifecycle.Observer
import ru.sylarix.express.device.state.raw.BluetoothStateLiveData
import ru.sylarix.express.device.state.raw.LocationServicesStateLiveData

class BLERequirementsApiLevel30AndLowerLiveDataImpl(
    private val locationServicesStateLiveData: LocationServicesStateLiveData,
    private val bluetoothStateLiveData: BluetoothStateLiveData,
    override val context: Context
) : IBLERequirementsLiveData() {

    /**
     * Mutates the current model in place and reposts the same instance; if no value is set yet,
     * the change is skipped.
     */
    private val bluetoothObserver = Observer<BluetoothStateLiveData.State> { newState ->
        value?.let { model ->
            if (model.bluetoothState != newState.bluetoothState) {
                model.bluetoothState = newState.bluetoothState
                postValue(model)
            }
        }
    }

    private val locationObserver = Observer<LocationServicesStateLiveData.State> { newState ->
        value?.let { model ->
            if (model.isLocationServicesEnabled != newState.requirementsAreMet()) {
                model.isLocationServicesEnabled = newState.requirementsAreMet()
                postValue(model)
            }
        }
    }

    init {
        postValue(defaultModel())
    }

    override fun defaultModel(): Model {
        return Model(
            bleStateOrOff,
            locationServicesStateLiveData.value?.requirementsAreMet() ?: false
        )
    }

    override fun onActive() {
        locationServicesStateLiveData.observeForever(locationObserver)
        bluetoothStateLiveData.observeForever(bluetoothObserver)
        super.onActive()
    }

    override fun onInactive() {
        locationServicesStateLiveData.removeObserver(locationObserver)
        bluetoothStateLiveData.removeObserver(bluetoothObserver)
        super.onInactive()
    }
}
