/*
 * Turns scanner state and device connection errors into two LiveData streams that a screen can
 * observe and dismiss. Scanner states become an Int code: the scanner's own error id,
 * SCANNER_EXCEPTION, or SCANNER_ALL_OK once scanning runs. Each errStream state becomes a
 * DeviceConnectionErrorEvent, and a device that reports itself connected clears errStream. Each
 * stream drops values equal to its current one. Sources are only followed while an observer is
 * active.
 */
package ru.sylarix.express.mvp.device.connect.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import net.talsaren.kab.model.ScannerState
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.state.ConnectionErrorLiveData
import ru.sylarix.express.utils.ble.ScannerViewModel

class DeviceManagerErrorsLiveDataViewModel(
        scannerViewModel: ScannerViewModel,
        deviceViewModel: CompatibleDeviceViewModel,
        errStream: ConnectionErrorLiveData) {

    data class DeviceConnectionErrorEvent(val device: ICompatibleDevice<*>, val error: Int)

    companion object {
        const val SCANNER_ALL_OK = 0
        const val SCANNER_EXCEPTION = 101
    }

    private val scannerErrorLiveData: MediatorLiveData<Int>
    private val deviceConnectionErrorLiveData: MediatorLiveData<DeviceConnectionErrorEvent?>

    init {

        // Skipping equal values keeps observers from being told the same code twice; the null
        // check lets the first value through.
        scannerErrorLiveData = object : MediatorLiveData<Int>() {
            override fun postValue(value: Int) {
                    val myVal = getValue()
                    if (myVal == null || value != myVal) {
                        super.postValue(value)
                    }
            }

            override fun setValue(value: Int) {
                val myVal = getValue()
                if (myVal == null || value != myVal) {
                    super.setValue(value)
                }
            }
        }

        // The stream starts as "no error". Scanner states other than the three below leave the
        // code unchanged.
        scannerErrorLiveData.setValue(SCANNER_ALL_OK)
        scannerErrorLiveData.addSource(scannerViewModel.scannerState) { scannerStateEvent: ScannerState? ->
            when (scannerStateEvent) {
                is ScannerState.ScannerError -> {
                    scannerErrorLiveData.setValue(scannerStateEvent.errorId)
                }
                is ScannerState.ScannerException -> {
                    scannerErrorLiveData.setValue(SCANNER_EXCEPTION)
                }
                is ScannerState.Scanning -> {
                    scannerErrorLiveData.setValue(SCANNER_ALL_OK)
                }
                else -> {}
            }
        }

        // Events are a data class, so a new event with the same device and error counts as equal
        // and is dropped.
        deviceConnectionErrorLiveData = object: MediatorLiveData<DeviceConnectionErrorEvent?>() {
            override fun postValue(value: DeviceConnectionErrorEvent?) {
                if (value != this.value) {
                    super.postValue(value)
                }
            }

            override fun setValue(value: DeviceConnectionErrorEvent?) {
                if (value != this.value) {
                    super.setValue(value)
                }
            }
        }


        deviceConnectionErrorLiveData.addSource(deviceViewModel.stateLiveData) { connectedDevice: ICompatibleDevice<*>? ->
            if (connectedDevice != null && connectedDevice.isConnected()) {
                // Setting errStream to null makes the errStream source below set the event to
                // null, so a successful connection dismisses the earlier error.
                errStream.value = null
            }
        }
        deviceConnectionErrorLiveData.addSource(errStream) { connectionErrorState: ConnectionErrorLiveData.State? ->
                if (connectionErrorState != null) {
                    deviceConnectionErrorLiveData.value = DeviceConnectionErrorEvent(connectionErrorState.device, connectionErrorState.error)
                } else {
                    deviceConnectionErrorLiveData.value = null
                }
        }
    }

    fun consumeScannerError() {
        // The code now differs from any error id, so a later repeat of the same scanner error is
        // delivered again.
        scannerErrorLiveData.setValue(SCANNER_ALL_OK)
    }

    fun scannerErrorLiveData(): LiveData<Int> {
        return scannerErrorLiveData
    }

    fun consumeDeviceConnectionError() {
        // Only this stream is cleared. errStream keeps its state until a device connects.
        deviceConnectionErrorLiveData.value = null
    }

    fun deviceConnectionErrorLiveData(): LiveData<DeviceConnectionErrorEvent?> {
        return deviceConnectionErrorLiveData
    }

}
