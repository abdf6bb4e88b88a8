/*
 * Tracks only ACCESS_BACKGROUND_LOCATION and writes it into the view model's background value. The
 * init block and the return from the settings screen both store arePermissionsGranted(). On API 29
 * and above, requestPermissions asks for background access, and onRequestPermissionsResult stores
 * the answer. After a denial with no rationale, it opens the app's settings page so that
 * onActivityResult reads the state again. Below API 29 the permission counts as always granted and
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

class BackgroundLocationPermissionController(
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
        viewModel.applyBackgroundLocationPermissionValue(arePermissionsGranted())
    }

    /**
     * Only code 1969, from the settings page, is handled. The grant is read again because that
     * screen returns no result per permission.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return when (requestCode) {
            ON_ACTIVITY_RESULT_CODE -> {
                viewModel.applyBackgroundLocationPermissionValue(arePermissionsGranted())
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
        return when (requestCode) {
            // Below API 29 even this controller's own code returns false, although
            // requestPermissions sends no request there.
            REQUEST_CODE -> when {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) -> {
                    // A size mismatch updates nothing but still returns true.
                    if (permissions.size == grantResults.size) {
                        try {
                            val permissionsMap = mapOnRequestPermissionsResult(permissions, grantResults)
                            val backgroundLocationResult = permissionsMap.isPermissionGranted(
                                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            )
                            viewModel.applyBackgroundLocationPermissionValue(backgroundLocationResult)
                            if (!backgroundLocationResult) {
                                // Отказались от доступа или поставили "Запретить и больше не запрашивать"
                                val showBackgroundLocationRationale = ActivityCompat
                                    .shouldShowRequestPermissionRationale(
                                        activity,
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                    )
                                // A missing rationale after a denial is taken as "don't ask
                                // again", so the user is sent to this app's settings page with
                                // code 1969.
                                if (!showBackgroundLocationRationale) {
                                    activity.startActivityForResult(
                                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                            data = Uri.fromParts("package", activity.packageName, null)
                                        }, ON_ACTIVITY_RESULT_CODE
                                    )
                                }
                            }
                        } catch (e: Throwable) {
                            l.e("onRequestPermissionsResult error:", e)
                            // On failure this controller stores false instead of reading the live
                            // grant again, unlike the other two controllers.
                            viewModel.applyBackgroundLocationPermissionValue(false)
                        }
                    }
                    true
                }
                else -> false
            }
            else -> false
        }
    }

    /**
     * Below API 29 it does nothing, so no dialog opens and no callback follows.
     */
    override fun requestPermissions(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                REQUEST_CODE
            )
        }
    }

    override fun arePermissionsGranted(): Boolean {
        // Returns true at once below API 29, so checkSelfPermission is called only on versions
        // where the permission exists.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) || (ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }

    override fun providePermissionLiveData(): LiveData<Boolean> {
        return viewModel.backgroundLocation
    }

    companion object {

        /**
         * These codes must not clash with 1977/1978 or 1998/1999 used by the other controllers.
         */
        private const val REQUEST_CODE = 1968
        private const val ON_ACTIVITY_RESULT_CODE = 1969
    }
}
