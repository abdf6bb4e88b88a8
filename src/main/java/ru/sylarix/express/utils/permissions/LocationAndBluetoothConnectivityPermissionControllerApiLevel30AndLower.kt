/*
 * Tracks and requests the coarse and fine location pair, writing each into the shared
 * PermissionsViewModel and exposing its fineAndCoarseLocationPermission LiveData. Construction
 * seeds both values from live checks. requestPermissions asks for both at once,
 * onRequestPermissionsResult applies the dialog's answer and may open the app's details settings
 * page, and onActivityResult re-reads the live state when that page returns. Unlike the storage
 * controllers, it has no API-level branch and asks for location on every version it runs on.
 */
package ru.sylarix.express.utils.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import ru.sylarix.express.utils.log.ILogger

class LocationAndBluetoothConnectivityPermissionControllerApiLevel30AndLower(
    appContext: Context,
    logger: ILogger,
    override val viewModel: PermissionsViewModel
) : AbstractFeaturePermissionController(appContext) {

    /**
     * Set before init calls setPermissions, since initializers and init blocks run in source
     * order.
     */
    override val l: ILogger = logger.newInstance().apply { setTag(permissionSetName()) }

    init {
        setPermissions()
    }

    /**
     * Each value is true only for PERMISSION_GRANTED. Calling this again re-syncs the view model
     * with the system after any change.
     */
    private fun setPermissions() {
        val coarseLocationPermissionResult =
            ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        val fineLocationPermissionResult =
            ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

        viewModel.applyCoarseLocationPermissionValue(coarseLocationPermissionResult == PackageManager.PERMISSION_GRANTED)
        viewModel.applyFineLocationPermissionValue(fineLocationPermissionResult == PackageManager.PERMISSION_GRANTED)
    }

    override fun providePermissionLiveData(): LiveData<Boolean> {
        return viewModel.fineAndCoarseLocationPermission
    }

    /**
     * Both must be granted, so a coarse-only grant returns false.
     */
    override fun arePermissionsGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun requestPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            LOCATION_AND_SCANNER_PERMISSIONS_REQUEST_CODE
        )
    }

    /**
     * Claims only returns from the settings page opened below. resultCode and intent are ignored
     * because the state is re-read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        return if (requestCode == LOCATION_AND_SCANNER_ON_ACTIVITY_RESULT_CODE) {
            setPermissions()
            true
        } else {
            false
        }
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // Returns true whenever the code matches, including mismatched arrays and caught
        // exceptions.
        return if (requestCode == LOCATION_AND_SCANNER_PERMISSIONS_REQUEST_CODE) {
            if (permissions.size != grantResults.size) {
                // mismatched result arrays are ignored
            } else {
                try {
                    val permissionToGrantResult =
                        mapOnRequestPermissionsResult(permissions, grantResults)

                    val isCoarseLocationPermissionGranted =
                        isPermissionGranted(permissionToGrantResult, Manifest.permission.ACCESS_COARSE_LOCATION)
                    val isFineLocationPermissionGranted =
                        isPermissionGranted(permissionToGrantResult, Manifest.permission.ACCESS_FINE_LOCATION)
                    val permissionsGranted =
                        isCoarseLocationPermissionGranted && isFineLocationPermissionGranted

                    viewModel.applyCoarseLocationPermissionValue(isCoarseLocationPermissionGranted)
                    viewModel.applyFineLocationPermissionValue(isFineLocationPermissionGranted)

                    if (!permissionsGranted) {
                        val shouldCoarseLocationPermissionRationaleBeShown =
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        val shouldFineLocationPermissionRationaleBeShown =
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                        val permissionRationale1IsFalse =
                            !shouldCoarseLocationPermissionRationaleBeShown
                        val permissionRationale2IsFalse =
                            !shouldFineLocationPermissionRationaleBeShown
                        // Opening settings when either rationale is false equals, by De Morgan,
                        // opening it unless both are true. Example: coarse rationale true and fine
                        // rationale false gives false OR true, so the page opens. Both true gives
                        // false OR false, so nothing opens.
                        val shouldBeShownInAppDetails = permissionRationale1IsFalse.or(permissionRationale2IsFalse)

                        if (shouldBeShownInAppDetails) {
                            val myAppSettings = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.packageName, null)
                            )
                            activity.startActivityForResult(
                                myAppSettings,
                                LOCATION_AND_SCANNER_ON_ACTIVITY_RESULT_CODE
                            )
                        }
                    }
                } catch (e: Throwable) {
                    l.e("onRequestPermissionsResult error:", e)
                    // Rebuilds both values from the system so the view model matches it even if
                    // the exception came after only one apply call.
                    setPermissions()
                }
            }
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * Each callback claims a result by code alone, so these two codes must stay distinct from
         * each other and from other controllers' codes.
         */
        private const val LOCATION_AND_SCANNER_PERMISSIONS_REQUEST_CODE = 0x000007A6
        private const val LOCATION_AND_SCANNER_ON_ACTIVITY_RESULT_CODE = 0x000007A7
    }
}
