/*
 * Wraps Android system queries and actions behind one Context: permission checks, doze and
 * battery-optimisation status, location provider state, Bluetooth switching, package lookup,
 * external storage state and FileProvider URIs. The only state it holds is the Context and the
 * provider authority passed in. Each call asks the system again and caches nothing, so results
 * always reflect the current device state. Failures from the location, Bluetooth and package
 * lookups are caught and reported as false.
 */
package ru.sylarix.express.device.util

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

class SystemUtils(private val context: Context, private val provider : String) {

    /**
     * The authority given to the constructor is used here, and the file must lie under a path
     * configured for that FileProvider, or getUriForFile throws IllegalArgumentException.
     */
    fun createUri(activity: Activity, filepath: String) : Uri {
        return FileProvider.getUriForFile(activity, provider, File(filepath))
    }

    fun isPermissionGranted(permissionName: String): Boolean {
        // Background location is granted implicitly before Android 10
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && permissionName == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
            return true
        }
        // Any other permission, and background location on Android 10 and later, comes down to the
        // runtime grant state.
        return context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED
    }

    fun inDozeMode(): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Doze counts only when the app is not exempt from battery optimisation, so an exempted
        // app gets false even while the device is idle.
        return powerManager.isDeviceIdleMode &&
                !powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    fun isLocationServicesEnabled(): Boolean {
        val state = getLocationServicesState()
        // True if either provider is on, e.g. GPS off and network on gives true.
        return state.first || state.second
    }

    private fun getLocationServicesState(): Pair<Boolean, Boolean> {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var gpsEnabled = false
        // Each provider is queried in its own try, so a failure on one leaves only that flag false
        // and does not hide the other.
        try {
            gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            Log.d("IKEY:E","SystemUtils#isLocationServicesEnabled exception", ex)
        }

        var networkEnabled = false
        try {
            networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            Log.d("IKEY:E","SystemUtils#isLocationServicesEnabled exception", ex)
        }

        return Pair(gpsEnabled, networkEnabled)
    }

    /**
     * Repeats the GPS half of getLocationServicesState, and an exception from the provider query
     * yields false.
     */
    val isGPSEnabled: Boolean
        get() {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            var gpsEnabled = false
            try {
                gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ex: Exception) {
                Log.d("IKEY:E","SystemUtils#isLocationServicesEnabled exception", ex)
            }
            return gpsEnabled
        }

    /**
     * Returns false when there is no adapter or a SecurityException is thrown. Before Android 12
     * it returns the result of enable() or disable() when a change is needed. In every other case
     * it returns true.
     */
    fun setBluetooth(enable: Boolean, activity: Activity): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        val isEnabled = bluetoothAdapter.isEnabled
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
                if (enable && !isEnabled) {
                    return bluetoothAdapter.enable()
                }
                if(!enable && isEnabled) {
                    return bluetoothAdapter.disable()
                }
            }else  {
                // Since Android 12 the user has to confirm enabling Bluetooth
                if(enable && !isEnabled) {
                    // The enable request only starts the system dialog and does not wait for the
                    // user, so the true returned below means the request was issued, not that
                    // Bluetooth is on.
                    activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                }
                if(!enable && isEnabled){
                    return bluetoothAdapter.disable()
                }
            }
            // Reached when the adapter is already in the requested state, or after the enable
            // dialog was launched.
            return true
        }catch (e: SecurityException){
            return false
        }
    }

    fun isIgnoreBatteryOptimisation(): Boolean {
        val packageName: String = context.packageName
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(packageName)
    }

    fun isAppInstalled(appId: String): Boolean {
        return try {
            // Any Throwable, including NameNotFoundException for a package that is not installed,
            // gives false.
            context.packageManager.getPackageInfo(appId, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Throwable) {
            false
        }
    }

    companion object {
        fun isExternalStorageWritable(): Boolean {
            val state = Environment.getExternalStorageState()
            // Writable needs a full mount. The readable check below also accepts a read-only
            // mount.
            return Environment.MEDIA_MOUNTED == state
        }

        fun isExternalStorageReadable(): Boolean {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
        }
    }
}
