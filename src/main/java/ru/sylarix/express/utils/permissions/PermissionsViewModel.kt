/*
 * Holds the app's permission states as LiveData flags that controllers write and screens observe.
 * Each flag is a private MutableLiveData with a read-only LiveData view. Combined flags are
 * MediatorLiveData objects that recompute an AND or OR of two source flags whenever either source
 * changes. Most flags start false; background location and notifications start true on Android
 * versions where those permissions do not exist. Setters assign value directly, which LiveData
 * allows only on the main thread.
 */
package ru.sylarix.express.utils.permissions

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

class PermissionsViewModel {

    private val _hookedReadPermission = MutableLiveData(false)
    val hookedReadPermission = _hookedReadPermission as LiveData<Boolean>
    private val _hookedWritePermission = MutableLiveData(false)
    val hookedWritePermission = _hookedWritePermission as LiveData<Boolean>
    /**
     * Both read and write must be true. With read true and write false the value is false; when
     * write later becomes true, its source fires, sees read as true and sets true. Sources are
     * followed only while this mediator has an active observer, so its value can lag until
     * something observes it.
     */
    private val _hookedFilePermission = MediatorLiveData<Boolean>().apply {
        value = false
        addSource(_hookedReadPermission) { read ->
            value = read && (_hookedWritePermission.value ?: false)
        }
        addSource(_hookedWritePermission) { write ->
            value = write && (_hookedReadPermission.value ?: false)
        }
    }
    val hookedFilePermission = _hookedFilePermission as LiveData<Boolean>

    private val _readPermission = MutableLiveData(false)
    val readPermission = _readPermission as LiveData<Boolean>
    private val _writePermission = MutableLiveData(false)
    val writePermission = _writePermission as LiveData<Boolean>
    /**
     * Uses the same AND rule as the hooked pair, built from the plain read and write flags.
     */
    private val _filePermission = MediatorLiveData<Boolean>().apply {
        value = false
        addSource(_readPermission) { read ->
            value = read && (_writePermission.value ?: false)
        }
        addSource(_writePermission) { write ->
            value = write && (_readPermission.value ?: false)
        }
    }
    val filePermission = _filePermission as LiveData<Boolean>

    private val _coarseLocationPermission = MutableLiveData(false)
    val coarsePermission = _coarseLocationPermission as LiveData<Boolean>
    private val _fineLocationPermission = MutableLiveData(false)
    val fineLocationPermission = _fineLocationPermission as LiveData<Boolean>
    /**
     * True only when both the coarse and fine location flags are true.
     */
    private val _fineAndCoarseLocationPermission: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            value = false
            addSource(_coarseLocationPermission) { coarseGranted ->
                value = coarseGranted && (_fineLocationPermission.value ?: false)
            }
            addSource(_fineLocationPermission) { fineGranted ->
                value = fineGranted && (_coarseLocationPermission.value ?: false)
            }
        }
    val fineAndCoarseLocationPermission = _fineAndCoarseLocationPermission as LiveData<Boolean>
    /**
     * Uses an OR rule: coarse true and fine false gives true. It turns false only when both flags
     * are false.
     */
    private val _fineOrCoarseLocationPermission: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            value = false
            addSource(_coarseLocationPermission) { coarseGranted ->
                value = coarseGranted || (_fineLocationPermission.value ?: false)
            }
            addSource(_fineLocationPermission) { fineGranted ->
                value = fineGranted || (_coarseLocationPermission.value ?: false)
            }
        }
    val fineOrCoarseLocationPermission = _fineOrCoarseLocationPermission as LiveData<Boolean>

    /**
     * Background location became a separate runtime permission in Android 10 (Q), so older
     * versions start as granted.
     */
    private val _backgroundLocation = MutableLiveData(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
    val backgroundLocation = _backgroundLocation

    private val _bluetoothScannerAPI31 = MutableLiveData(false)
    val bluetoothScannerAPI31 = _bluetoothScannerAPI31 as LiveData<Boolean>
    private val _bluetoothConnectionAPI31 = MutableLiveData(false)
    val bluetoothConnectionAPI31 = _bluetoothConnectionAPI31 as LiveData<Boolean>
    /**
     * True only when both the scanner and connection flags are true.
     */
    private val _bluetoothAPI31Permission: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            value = false
            addSource(_bluetoothScannerAPI31) { scannerGranted ->
                value = scannerGranted && (_bluetoothConnectionAPI31.value ?: false)
            }
            addSource(_bluetoothConnectionAPI31) { connectionGranted ->
                value = connectionGranted && (_bluetoothScannerAPI31.value ?: false)
            }
        }
    val bluetoothAPI31Permission = _bluetoothAPI31Permission as LiveData<Boolean>

    /**
     * Starts true below API 33, matching NotificationsPermissionController.arePermissionsGranted,
     * which returns true there without asking the system.
     */
    private val _notificationAPI33 = MutableLiveData(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
    val notificationAPI33 = _notificationAPI33 as LiveData<Boolean>

    /**
     * Setters in this group return this so calls can be chained. The Bluetooth and notification
     * setters below return nothing.
     */
    fun applyHookedReadPermissionValue(readGranted: Boolean): PermissionsViewModel =
        apply { _hookedReadPermission.value = readGranted }

    fun applyHookedWritePermissionValue(writeGranted: Boolean): PermissionsViewModel =
        apply { _hookedWritePermission.value = writeGranted }

    fun applyReadPermissionValue(readGranted: Boolean): PermissionsViewModel =
        apply { _readPermission.value = readGranted }

    fun applyWritePermissionValue(writeGranted: Boolean): PermissionsViewModel =
        apply { _writePermission.value = writeGranted }

    fun applyCoarseLocationPermissionValue(coarseGranted: Boolean): PermissionsViewModel =
        apply { _coarseLocationPermission.value = coarseGranted }

    fun applyFineLocationPermissionValue(fineGranted: Boolean): PermissionsViewModel =
        apply { _fineLocationPermission.value = fineGranted }

    fun applyBackgroundLocationPermissionValue(bgGranted: Boolean): PermissionsViewModel =
        apply { _backgroundLocation.value = bgGranted }

    fun applyBluetoothScannerAPI31PermissionValue(scannerGranted: Boolean) {
        _bluetoothScannerAPI31.value = scannerGranted
    }

    fun applyBluetoothConnectionAPI31PermissionValue(scannerGranted: Boolean) {
        _bluetoothConnectionAPI31.value = scannerGranted
    }

    /**
     * NotificationsPermissionController calls this on construction and after its permission dialog
     * and settings page results.
     */
    fun applyNotificationsPermissionValue(notificationsGranted: Boolean) {
        _notificationAPI33.value = notificationsGranted
    }
}
