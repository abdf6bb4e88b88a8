package ru.sylarix.express.hardware

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import net.talsaren.kab.model.FoundBleDevice
import net.talsaren.kab.model.ScannerState
import net.talsaren.kab.scanner.BleScanFilter

import ru.sylarix.express.hardware.ble.manager.BLEMasterManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.event.MasterEventProcessor
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.logger.IDeviceLogger
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.hardware.usb.connection.IUSBConnector
import ru.sylarix.express.hardware.usb.connection.USBConnectionManagerImpl
import ru.sylarix.express.hardware.usb.connection.USBConnectorImpl
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevices
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.device.smkey.wizard.copyimf.SMKeyCopyIMFViewModel
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.log.ILogger

/**
 * The one place devices are found, connected and disconnected: BLE scanning, the BLE connection
 * and the USB connection. Notifications of both go to one event processor, which turns device
 * events into jobs. Only one device is connected at a time.
 */
class MasterDeviceManager(
    private val context: Context,
    private val deviceViewModel: CompatibleDeviceViewModel,
    jobManager: JobManager,
    private val l: ILogger,
    deviceLogger: IDeviceLogger,
    lastReceivedKey: LastReceivedKey,
    deviceSpinnerLiveData: MainDeviceLiveData,
    lastWrittenKey: LastWrittenKey,
    keyDiffFacade: KeyDiffFacade,
    smkCIMFViewModel: SMKeyCopyIMFViewModel,
) {

    sealed class BleScanRequest {
        /**
         * Starts scanning unless a scan already runs.
         */
        class Start(
            val filters: List<BleScanFilter>,
            val settings: ScanSettings,
            val minRssi: Int,
            val mode: Int,
        ) : BleScanRequest()

        /**
         * Starts scanning anew, stopping a running scan first.
         */
        class Force(
            val filters: List<BleScanFilter>,
            val settings: ScanSettings,
            val minRssi: Int,
            val mode: Int,
        ) : BleScanRequest()

        object Stop : BleScanRequest()
    }

    /**
     * Devices seen since the scan started, by address, in order of discovery.
     */
    data class ScanResults(val foundBleDevices: List<FoundBleDevice>)

    val bleManager: BLEMasterManager = BLEMasterManager()

    fun getBLEManager(): BLEMasterManager = bleManager

    private val eventProcessor = MasterEventProcessor(
        deviceViewModel,
        l.newInstance(),
        jobManager,
        lastReceivedKey,
        deviceSpinnerLiveData,
        lastWrittenKey,
        keyDiffFacade,
        context.applicationContext,
        smkCIMFViewModel,
    )

    val usbConnector: IUSBConnector = USBConnectorImpl(
        deviceViewModel,
        USBSupportedDevices,
        l.newInstance(),
        context.applicationContext,
        jobManager,
        eventProcessor,
        deviceLogger,
    )

    private val usbConnectionManager = USBConnectionManagerImpl()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val _scannerState = MutableStateFlow<ScannerState>(ScannerState.Idle)

    val scannerState: StateFlow<ScannerState> = _scannerState.asStateFlow()

    private val _scannerResults = MutableStateFlow(ScanResults(emptyList()))

    val scannerResultsChannel: StateFlow<ScanResults> = _scannerResults.asStateFlow()

    private val found = LinkedHashMap<String, FoundBleDevice>()

    @Volatile
    private var ignoredAddress: String? = null

    private var minRssi: Int = -128

    private var scanCallback: ScanCallback? = null

    init {
        l.setTag("MDM")
        bleManager.setNotificationChannelListener(eventProcessor)
        usbConnectionManager.applyDependencies(
            context.applicationContext,
            USBSupportedDevices,
            usbConnector,
            ::connectDevice,
        )
        usbConnectionManager.startListeningUsb()
    }

    /**
     * Connects [device] over its own transport, dropping any other connection first. A USB device
     * without permission is connected once the user grants it.
     */
    fun connectDevice(device: ICompatibleDevice<*>) {
        val connector = device.connector
        if (connector is USBConnector) {
            bleManager.disconnectALL()
            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            if (usbManager.hasPermission(connector.usbDevice)) {
                if (usbConnector.connection?.appDevice?.uid != device.uid) {
                    usbConnector.disconnect()
                    usbConnector.connectDevice(device)
                }
            } else {
                usbConnectionManager.connectUsbPermissionAware(device)
            }
        } else {
            usbConnector.disconnect()
            bleManager.connectDevice(device)
        }
    }

    fun disconnectDevice() {
        bleManager.disconnectALL()
        usbConnector.disconnect()
    }

    /**
     * Leaves the connected device out of the scan results.
     */
    fun ignoreAddress(address: String) {
        ignoredAddress = address
        synchronized(found) {
            if (found.remove(address) != null) publishResults()
        }
    }

    fun clearIgnoredAddress() {
        ignoredAddress = null
    }

    fun startScanRequest(request: BleScanRequest) {
        mainHandler.post {
            when (request) {
                is BleScanRequest.Start ->
                    if (scanCallback == null) startScan(request.filters, request.settings, request.minRssi)
                is BleScanRequest.Force -> {
                    stopScan()
                    startScan(request.filters, request.settings, request.minRssi)
                }
                BleScanRequest.Stop -> stopScan()
            }
        }
    }

    /**
     * Stops scanning at once, not in turn with the queued requests.
     */
    fun forceStopScan() {
        if (Looper.myLooper() == Looper.getMainLooper()) stopScan() else mainHandler.post { stopScan() }
    }

    fun onApplicationTerminate() {
        forceStopScan()
        bleManager.onApplicationTerminate()
        usbConnector.disconnect()
        usbConnectionManager.stopListeningUsb()
    }

    private fun publishResults() {
        _scannerResults.value = ScanResults(found.values.toList())
    }

    private fun startScan(filters: List<BleScanFilter>, settings: ScanSettings, minRssi: Int) {
        this.minRssi = minRssi
        val scanner = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
            ?.adapter
            ?.bluetoothLeScanner
        if (scanner == null) {
            _scannerState.value = ScannerState.ScannerError(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
            return
        }
        synchronized(found) {
            found.clear()
            publishResults()
        }
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                onFound(result)
            }

            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                results.forEach { onFound(it) }
            }

            override fun onScanFailed(errorCode: Int) {
                l.e("BLE scan failed: $errorCode")
                scanCallback = null
                _scannerState.value = ScannerState.ScannerError(errorCode)
            }
        }
        try {
            scanner.startScan(filters.map { it.toScanFilter() }, settings, callback)
            scanCallback = callback
            _scannerState.value = ScannerState.Scanning
        } catch (e: SecurityException) {
            l.e("No permissions to scan!", e)
            _scannerState.value = ScannerState.ScannerException(e)
        } catch (e: Throwable) {
            l.e("Failed to start BLE scan", e)
            _scannerState.value = ScannerState.ScannerException(e)
        }
    }

    private fun onFound(result: ScanResult) {
        if (result.rssi < minRssi) return
        val remote = result.device
        val address = remote.address
        if (address == ignoredAddress) return
        val name = try {
            result.scanRecord?.deviceName ?: remote.name
        } catch (e: SecurityException) {
            result.scanRecord?.deviceName
        }
        val foundDevice = FoundBleDevice(
            name = name,
            address = address,
            rssi = result.rssi,
            timestamp = System.currentTimeMillis(),
            remoteDevice = remote,
        )
        synchronized(found) {
            found[address] = foundDevice
            publishResults()
        }
    }

    private fun stopScan() {
        val callback = scanCallback ?: run {
            if (_scannerState.value.isScanning()) _scannerState.value = ScannerState.Idle
            return
        }
        scanCallback = null
        try {
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
                ?.adapter
                ?.bluetoothLeScanner
                ?.stopScan(callback)
        } catch (e: Throwable) {
            l.e("Failed to stop BLE scan", e)
        }
        _scannerState.value = ScannerState.Idle
    }
}
