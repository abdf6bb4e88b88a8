/*
 * Sealed strategies that decide when to start, retune or stop BLE scanning, and which found device
 * to hand to the device manager for connecting. Callers call activate(), which starts the
 * coroutine launcher and runs start() in it; each subclass then waits a short delay and registers
 * LiveData observers on the main thread. StrategyIdle drives the scanner from a MediatorLiveData
 * of scan commands. The DFU, smart-key and UI strategies poll the scanner state every 500 ms and
 * connect to a chosen device from the scan results. release() calls stop(), which removes those
 * observers, and then stops the launcher, which ends the polling loops at their next delay.
 */
package ru.sylarix.express.utils.ble

import android.Manifest
import android.os.Build
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import net.talsaren.kab.model.FoundBleDevice
import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.express.device.util.SystemUtils
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.DeviceUtil
import ru.sylarix.express.utils.TimeLatch
import ru.sylarix.express.utils.ext.ListsExtensions.Companion.removeWhen
import ru.sylarix.express.utils.log.ILogger
import unnamed.BleDeviceFactory

sealed class AutoConnectionStrategy constructor(
    protected val scannerViewModel: ScannerViewModel,
    protected val systemUtils: SystemUtils,
    protected val masterDeviceManager: MasterDeviceManager,
    protected val deviceViewModel: CompatibleDeviceViewModel,
    lg: ILogger
) {

    /**
     * Integer scan commands, used both as StrategyIdle's mediator values and for comparison
     * against scannerViewModel.scannerMode.value when deciding whether to force a rescan.
     */
    companion object {

        private const val START_SCAN_LOW_LATENCY = 1

        private const val START_SCAN_HIGH_LATENCY = 2

        private const val STOP_SCAN = 3
    }

    protected val l: ILogger = lg.newInstance()

    /**
     * Set to true once by start() through compareAndSet; nothing in this class sets it back to
     * false.
     */
    internal val isStrategyActive: AtomicBoolean = AtomicBoolean(false)

    /**
     * Runs start(); stopping it cancels the endless polling loops in the subclasses, because delay
     * is a cancellation point.
     */
    protected val cLauncher = CoroutineLauncher()


    /**
     * The launcher must be started before launch so that start() actually runs in it; a second
     * activate makes super.start's require throw inside that coroutine.
     */
    fun activate() {
        cLauncher.start()
        cLauncher.launch {
            start()
        }
    }

    /**
     * Observers are removed in stop() before the launcher is stopped, so no observer fires after
     * its coroutine is gone.
     */
    fun release() {
        stop()
        cLauncher.stop()
    }

    fun isActive(): Boolean {
        return isStrategyActive.get()
    }


    /**
     * Before Android 12 (API S) scanning is gated on both location permissions, and from Android
     * 12 on both Bluetooth runtime permissions; both permissions of a pair must be granted for
     * this to return true.
     */
    protected fun scannerPermissionsAreProvided(): Boolean {

        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            systemUtils.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && systemUtils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            systemUtils.isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN)
                    && systemUtils.isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)
        }
    }


    /**
     * True only when the view model holds a device whose connectionEndpoint() returns false; with
     * no device it returns false, so the connect observers may proceed.
     */
    protected fun anyDeviceConnected(): Boolean {
        return deviceViewModel.get()?.let {
            !it.connectionEndpoint()
        } ?: false
    }



    /**
     * The compare-and-set runs under NonCancellable so the flag change completes even if the
     * launcher is being stopped. If the flag is already true, require throws
     * IllegalArgumentException with the given message.
     */
    protected open suspend fun start() {
        withContext(NonCancellable) {
            require(isStrategyActive.compareAndSet(false, true)) {
                "Strategy already active!"
            }
        }
    }


    protected open fun stop() {
        // no-op
    }


    class StrategyIdle constructor(
        private val scannerRequirements: IBLERequirementsLiveData,
        scannerViewModel: ScannerViewModel,
        systemUtils: SystemUtils,
        masterDeviceManager: MasterDeviceManager,
        deviceViewModel: CompatibleDeviceViewModel,
        lg: ILogger
    ) : AutoConnectionStrategy(scannerViewModel, systemUtils, masterDeviceManager, deviceViewModel, lg) {

        /**
         * Only postValue is filtered, so that a posted value equal to the current one is dropped;
         * the assignments in init go through setValue and always dispatch. The mediator watches
         * its sources only while it has an active observer, which start() provides.
         */
        private val startScanMediator = object : MediatorLiveData<Int>() {
            override fun postValue(value: Int) {
                val c = this.value
                if (c == null || value != c) {
                    super.postValue(value)
                }
            }
        }

        /**
         * For START_SCAN_HIGH_LATENCY, a known non-scanning state starts a scan; a null state, or
         * a scan already running, forces a rescan only if the current mode differs. Any other
         * command, in practice STOP_SCAN, stops a running scan.
         */
        private val shouldScanObserver = Observer<Int> {
            if (it == START_SCAN_HIGH_LATENCY) {
                val nStrey = scannerViewModel.scannerState.value
                if (nStrey != null && !nStrey.isScanning()) {
                    scannerViewModel.startScan(this@StrategyIdle)
                } else {
                    val mode = scannerViewModel.scannerMode.value
                    if (mode != START_SCAN_HIGH_LATENCY) {
                        scannerViewModel.forceScan(this@StrategyIdle)
                    }
                }
            } else {
                val nStrey = scannerViewModel.scannerState.value
                if (nStrey != null && nStrey.isScanning()) {
                    scannerViewModel.stopScan(this@StrategyIdle)
                }
            }
        }

        /**
         * Synchronized because the three mediator sources each call it. Example: requirements met,
         * permissions granted and the scanner screen active, with a device that is held but not
         * connected and whose connectionEndpoint() is false: the result is STOP_SCAN; with no
         * device held it is START_SCAN_HIGH_LATENCY.
         */
        @Synchronized
        private fun desiredScannerMode(): Int {

            val key = scannerRequirements.value
            if (key != null && key.scannerRequirementsAreMet()) {
                if (!scannerPermissionsAreProvided()) {
                    return STOP_SCAN
                }
                val active = scannerViewModel.activeScreen.value
                if (active !is ScannerViewModel.ActiveScreen.SCANNER) return STOP_SCAN

                // A held device blocks scanning only when it is not connected and
                // connectionEndpoint() is false; a connected device, or no device, leaves the
                // result at high latency.
                val device = deviceViewModel.get()
                if (device != null && !device.isConnected()) {
                    if (!device.connectionEndpoint()) return STOP_SCAN
                }

            } else {
                // Stop scanning if requirements not met
                return STOP_SCAN
            }

            return START_SCAN_HIGH_LATENCY
        }

        init {
            // Starts from STOP_SCAN so the observer attached in start() first receives a stop
            // command, before any source has reported.
            startScanMediator.value = STOP_SCAN

            // Each source change recomputes the whole command from current values, so the order in
            // which the sources emit does not matter.
            startScanMediator.addSource(scannerRequirements) {
                startScanMediator.value = desiredScannerMode()
            }

            startScanMediator.addSource(scannerViewModel.activeScreen) {
                startScanMediator.value = desiredScannerMode()
            }

            startScanMediator.addSource(deviceViewModel.stateLiveData) {
                startScanMediator.value = desiredScannerMode()
            }
        }

        override suspend fun start() {
            super.start()
            // Waits 500 ms after the active flag is set before the observer is attached.
            delay(500)

            // observeForever must be called on the main thread; attaching it also activates the
            // mediator, so its sources begin feeding desiredScannerMode.
            withContext(Dispatchers.Main + NonCancellable) {
                startScanMediator.observeForever(shouldScanObserver)
            }
        }

        override fun stop() {
            startScanMediator.removeObserver(shouldScanObserver)
            super.stop()
        }
    }

    class StrategyDFUServiceConnection constructor(
        lg: ILogger,
        private val deviceUtil: DeviceUtil,
        private val scannerRequirements: IBLERequirementsLiveData,
        scannerViewModel: ScannerViewModel,
        systemUtils: SystemUtils,
        masterDeviceManager: MasterDeviceManager,
        deviceViewModel: CompatibleDeviceViewModel,
    ) : AutoConnectionStrategy(scannerViewModel, systemUtils, masterDeviceManager, deviceViewModel, lg) {

        /**
         * Locks out further connect attempts for 3 seconds after each one, because scan results
         * keep arriving while a connection is being set up.
         */
        private val timeLatch = TimeLatch(Duration.ofSeconds(3))

        internal val allDeviceObserver = Observer<List<FoundBleDevice>> {

            // The target is the address of the scheduled firmware update; when none is scheduled,
            // a fixed fallback address string is compared instead.
            val dfud = scannerViewModel.scheduledFirmwareUpdate.value
            val address = dfud?.deviceAddress ?: "00:00:00:00:00:00"

            // Only devices whose address equals the target survive the filter, so at most the
            // first match is used and list order decides among duplicates.
            if (!timeLatch.isLocked() && !anyDeviceConnected()) {
                val device = it
                    .toMutableList()
                    .removeWhen { d -> // Remove devices which doesnt fit the filter
                        d.address != address
                    }.firstOrNull()

                // Send request to connection if applicable
                if (device != null) {
                    // An unsupported name fails require, and a null name fails requireNotNull;
                    // both throw and are logged here. The latch is updated only after the support
                    // check passes, so a rejected device does not lock out the next result.
                    try {
                        require(deviceUtil.isSupportedDevice(device.name)) {
                            "Failed requirement."
                        }

                        timeLatch.updateLatch()
                        masterDeviceManager.connectDevice(BleDeviceFactory.getDefinition(device.address, requireNotNull(device.name)))
                    } catch (t: Throwable) {
                        l.e("Connection failed, see exception details!", t)
                    }
                }
            }

        }


        override suspend fun start() {
            super.start()

            // Waits 3 seconds before observing, longer than the 1 second used by the other polling
            // strategies.
            delay(TimeUnit.SECONDS.toMillis(3))
            withContext(Dispatchers.Main + NonCancellable) {
                scannerViewModel.nearbyDevicesNoFilters.observeForever(allDeviceObserver)
            }

            // Polls until the launcher is cancelled. A stopped scanner is started when the
            // requirements and permissions hold; a running scan whose mode is not
            // START_SCAN_HIGH_LATENCY is forced to rescan under the same checks. A null scanner
            // state falls into the else branch.
            while (true) {

                val nScanState = scannerViewModel.scannerState.value
                if (nScanState != null && !nScanState.isScanning()) {
                    val req = scannerRequirements.value

                    if (req != null && req.scannerRequirementsAreMet()
                        && scannerPermissionsAreProvided()
                    ) {
                        scannerViewModel.startScan(this@StrategyDFUServiceConnection)
                    }
                } else {
                    val mode = scannerViewModel.scannerMode.value

                    if (mode != START_SCAN_HIGH_LATENCY) {
                        val req = scannerRequirements.value

                        if (req != null && req.scannerRequirementsAreMet()
                            && scannerPermissionsAreProvided()
                        ) {
                            scannerViewModel.forceScan(this@StrategyDFUServiceConnection)
                        }
                    }
                }

                delay(500)
            }
        }

        override fun stop() {
            scannerViewModel.nearbyDevicesNoFilters.removeObserver(allDeviceObserver)
            super.stop()
        }
    }


    class StrategySmartKey constructor(
        lg: ILogger,
        private val deviceUtil: DeviceUtil,
        private val scannerRequirements: IBLERequirementsLiveData,
        scannerViewModel: ScannerViewModel,
        systemUtils: SystemUtils,
        masterDeviceManager: MasterDeviceManager,
        deviceViewModel: CompatibleDeviceViewModel,
    ) : AutoConnectionStrategy(scannerViewModel, systemUtils, masterDeviceManager, deviceViewModel, lg) {

        private val timeLatch = TimeLatch(Duration.ofSeconds(3))

        /**
         * Keeps only devices named exactly "iKey", then picks the one with the strongest signal,
         * under the same latch and no-connected-device gate as the other strategies.
         */
        internal val allDeviceObserver = Observer<List<FoundBleDevice>> {
            if (!timeLatch.isLocked() && !anyDeviceConnected()) {
                // Sorted by signal strength, strongest first
                val device = it
                    .toMutableList()
                    .removeWhen { d -> // Remove devices which doesnt fit the filter
                        d.name != "iKey"
                    }.sortedWith { a, b ->
                        when {
                            // Sorts in descending RSSI order: for -60 against -80, a.rssi < b.rssi
                            // is false, so the comparator returns -1 and -60 comes first.
                            a.rssi == b.rssi -> 0
                            a.rssi < b.rssi -> 1
                            else -> -1
                        }
                    }.firstOrNull()

                // Send request to connection if applicable
                if (device != null) {
                    try {
                        require(deviceUtil.isSupportedDevice(device.name)) {
                            "Failed requirement."
                        }

                        timeLatch.updateLatch()
                        masterDeviceManager.connectDevice(BleDeviceFactory.getDefinition(device.address, requireNotNull(device.name)))
                    } catch (t: Throwable) {
                        l.e("Connection failed, see exception details!", t)
                    }
                }
            }
        }


        override suspend fun start() {
            super.start()
            delay(TimeUnit.SECONDS.toMillis(1))
            withContext(Dispatchers.Main + NonCancellable) {
                scannerViewModel.nearbyDevicesNoFilters.observeForever(allDeviceObserver)
            }

            while (true) {

                val nScanState = scannerViewModel.scannerState.value
                if (nScanState != null && !nScanState.isScanning()) {
                    val req = scannerRequirements.value

                    if (req != null && req.scannerRequirementsAreMet()
                        && scannerPermissionsAreProvided()
                    ) {
                        scannerViewModel.startScan(this@StrategySmartKey)
                    }
                } else {
                    val mode = scannerViewModel.scannerMode.value

                    // Unlike the DFU strategy, this one forces a rescan whenever the scanner mode
                    // is not START_SCAN_LOW_LATENCY.
                    if (mode != START_SCAN_LOW_LATENCY) {
                        val req = scannerRequirements.value

                        if (req != null && req.scannerRequirementsAreMet()
                            && scannerPermissionsAreProvided()
                        ) {
                            scannerViewModel.forceScan(this@StrategySmartKey)
                        }
                    }
                }

                delay(500)
            }
        }

        override fun stop() {
            scannerViewModel.nearbyDevicesNoFilters.removeObserver(allDeviceObserver)
            super.stop()
        }
    }


    class StrategyUI constructor(
        lg: ILogger,
        private val deviceUtil: DeviceUtil,
        private val scannerRequirements: IBLERequirementsLiveData,
        systemUtils: SystemUtils,
        scannerViewModel: ScannerViewModel,
        masterDeviceManager: MasterDeviceManager,
        deviceViewModel: CompatibleDeviceViewModel,
    ) : AutoConnectionStrategy(scannerViewModel, systemUtils, masterDeviceManager, deviceViewModel, lg) {

        private val timeLatch = TimeLatch(Duration.ofSeconds(3))

        /**
         * Observes the filtered nearbyDevices list rather than the unfiltered one, so it applies
         * no name or address filter of its own; it takes the strongest device from that list.
         */
        internal val nearbyDevicesObserver = Observer<List<FoundBleDevice>> {
            if (!timeLatch.isLocked() && !anyDeviceConnected()) {
                // Sorted by signal strength, strongest first
                val device = it.sortedWith { a, b ->
                    when {
                        // Equal RSSI returns 0, so a stable sort keeps the list order among
                        // devices with equal signal.
                        a.rssi == b.rssi -> 0
                        a.rssi < b.rssi -> 1
                        else -> -1
                    }
                }.firstOrNull()

                // Send request to connection if applicable
                if (device != null) {
                    try {
                        require(deviceUtil.isSupportedDevice(device.name)) {
                            "Failed requirement."
                        }

                        timeLatch.updateLatch()
                        masterDeviceManager.connectDevice(BleDeviceFactory.getDefinition(device.address, requireNotNull(device.name)))
                    } catch (t: Throwable) {
                        l.e("Connection failed, see exception details!", t)
                    }
                }
            }
        }


        override suspend fun start() {
            super.start()
            delay(TimeUnit.SECONDS.toMillis(1))
            withContext(Dispatchers.Main + NonCancellable) {
                scannerViewModel.nearbyDevices.observeForever(nearbyDevicesObserver)
            }

            while (true) {

                val nScanState = scannerViewModel.scannerState.value
                if (nScanState != null && !nScanState.isScanning()) {
                    val req = scannerRequirements.value

                    if (req != null && req.scannerRequirementsAreMet()
                        && scannerPermissionsAreProvided()
                    ) {
                        scannerViewModel.startScan(this@StrategyUI)
                    }
                } else {
                    // The wanted mode follows the screen: START_SCAN_LOW_LATENCY while the scanner
                    // screen is active, and START_SCAN_HIGH_LATENCY otherwise. A running scan is
                    // forced to rescan only when its mode differs and the requirements and
                    // permissions hold.
                    val active = scannerViewModel.activeScreen.value
                    val mode = if (active !is ScannerViewModel.ActiveScreen.SCANNER) {
                        START_SCAN_HIGH_LATENCY
                    } else {
                        START_SCAN_LOW_LATENCY
                    }

                    val req = scannerRequirements.value
                    if (req != null && req.scannerRequirementsAreMet()
                        && scannerPermissionsAreProvided()
                        && scannerViewModel.scannerMode.value != mode
                    ) {
                        scannerViewModel.forceScan(this@StrategyUI)
                    }
                }

                delay(500)
            }
        }

        override fun stop() {
            scannerViewModel.nearbyDevices.removeObserver(nearbyDevicesObserver)
            super.stop()
        }
    }

    class StrategyConnecting constructor(
        scannerViewModel: ScannerViewModel,
        systemUtils: SystemUtils,
        masterDeviceManager: MasterDeviceManager,
        deviceViewModel: CompatibleDeviceViewModel,
        lg: ILogger
    ) : AutoConnectionStrategy(scannerViewModel, systemUtils, masterDeviceManager, deviceViewModel, lg) {

        override suspend fun start() {
            // Stops any scan before the active flag is set; this strategy installs no observers or
            // loop, so its stop() is the inherited no-op.
            scannerViewModel.forceScanStop(this)
            super.start()
        }

    }
}
