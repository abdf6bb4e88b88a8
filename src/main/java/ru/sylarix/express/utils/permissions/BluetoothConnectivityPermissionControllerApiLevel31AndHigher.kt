/*
 * Tracks the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions of API 31 (S) and above,
 * writing each into the view model. setPermissions runs from init and again after the settings
 * screen returns. requestPermissions asks for both in one dialog, and onRequestPermissionsResult
 * stores each answer. After a denial where either permission would get no rationale, it opens the
 * app's settings page with ON_ACTIVITY_RESULT_CODE. Below API 31 both are reported as granted and
 * nothing is requested.
 */
package ru.sylarix.express.utils.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import ru.sylarix.express.utils.log.ILogger

class BluetoothConnectivityPermissionControllerApiLevel31AndHigher(
    context: Context,
    logger: ILogger,
    override val viewModel: PermissionsViewModel
) : AbstractFeaturePermissionController(context) {

    /**
     * A separate logger instance tagged with permissionSetName(), used here only to log callback
     * failures.
     */
    override val l = logger.newInstance().apply {
        setTag(permissionSetName())
    }

    init {
        setPermissions()
    }

    /**
     * Reads both grants from the system. Below API 31 these permissions do not exist, so both
     * values are stored as true.
     */
    private fun setPermissions() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                val permissionBluetoothScanAPI31 = ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.BLUETOOTH_SCAN
                )
                val permissionBluetoothConnectAPI31 = ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
                viewModel.applyBluetoothScannerAPI31PermissionValue(
                    permissionBluetoothScanAPI31 == PackageManager.PERMISSION_GRANTED
                )
                viewModel.applyBluetoothConnectionAPI31PermissionValue(
                    permissionBluetoothConnectAPI31 == PackageManager.PERMISSION_GRANTED
                )
            }
            else -> {
                viewModel.applyBluetoothScannerAPI31PermissionValue(true)
                viewModel.applyBluetoothConnectionAPI31PermissionValue(true)
            }
        }
    }

    /**
     * Handles only code 1978. resultCode and data are ignored because the settings page returns no
     * grants, so they are read again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return when (requestCode) {
            ON_ACTIVITY_RESULT_CODE -> {
                setPermissions()
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        return if (requestCode == REQUEST_CODE) {
            // On a size mismatch nothing is written to the view model, but the method still
            // returns true.
            if (permissions.size == grantResults.size) {
                try {
                    val permissionsMap = mapOnRequestPermissionsResult(permissions, grantResults)
                    // Both start as granted, so on versions below API 31, where the map is never
                    // consulted, the stored values are true.
                    var bluetoothScanResult = true
                    var bluetoothConnectResult = true
                    when {
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) -> {
                            bluetoothScanResult = permissionsMap.isPermissionGranted(
                                android.Manifest.permission.BLUETOOTH_SCAN
                            )
                            bluetoothConnectResult = permissionsMap.isPermissionGranted(
                                android.Manifest.permission.BLUETOOTH_CONNECT
                            )
                        }
                    }
                    // Example: SCAN granted and CONNECT denied gives true && false = false, so the
                    // rationale check below runs.
                    val bluetoothPermissionsResult = bluetoothScanResult && bluetoothConnectResult
                    viewModel.applyBluetoothScannerAPI31PermissionValue(bluetoothScanResult)
                    viewModel.applyBluetoothConnectionAPI31PermissionValue(bluetoothConnectResult)
                    // The literal 31 is the value of Build.VERSION_CODES.S, matching the other
                    // version checks in this class.
                    when {
                        (!bluetoothPermissionsResult && Build.VERSION.SDK_INT >= 31) -> {
                            // Отказались от доступа или поставили "Запретить и больше не запрашивать"
                            val showScanPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                Manifest.permission.BLUETOOTH_SCAN
                            )
                            val showConnectionPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                            // Settings open if either permission would get no rationale. Example:
                            // CONNECT denied with "don't ask again" makes
                            // showConnectionPermissionRationale false, so !false is true and the
                            // page opens with code 1978, which onActivityResult picks up.
                            if (!showScanPermissionRationale or !showConnectionPermissionRationale) {
                                activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    data = Uri.fromParts("package", activity.packageName, null)
                                }, ON_ACTIVITY_RESULT_CODE)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // The failure is logged, and the view model is reset from the live grants
                    // rather than left half-updated.
                    l.e("onRequestPermissionsResult error:", e)
                    setPermissions()
                }
            }
            true
        } else {
            false
        }
    }

    /**
     * Below API 31 it sends no request, so this controller's callback gets no result there.
     */
    override fun requestPermissions(activity: Activity) {
        when {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) -> {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ),
                    REQUEST_CODE
                )
            }
        }
    }

    /**
     * Applies the same checks as setPermissions but returns the combined answer instead of storing
     * it: true below API 31, and otherwise true only when both permissions are granted.
     */
    override fun arePermissionsGranted(): Boolean {
        when {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) -> {
                val scannerPermissionAPI31 = ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.BLUETOOTH_SCAN
                )
                val bluetoothPermissionAPI31 = ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
                return (scannerPermissionAPI31 == PackageManager.PERMISSION_GRANTED) && (bluetoothPermissionAPI31 == PackageManager.PERMISSION_GRANTED)
            }
            else -> return true
        }
    }

    override fun providePermissionLiveData(): LiveData<Boolean> {
        return viewModel.bluetoothAPI31Permission
    }

    companion object {

        /**
         * These codes must stay distinct from 1968/1969 and 1998/1999, since each callback matches
         * events by request code alone.
         */
        private const val ON_ACTIVITY_RESULT_CODE = 1978
        private const val REQUEST_CODE = 1977
    }
}
