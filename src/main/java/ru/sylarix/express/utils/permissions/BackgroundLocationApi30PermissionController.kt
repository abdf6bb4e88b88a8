/*
 * Tracks coarse, fine and background location grants and writes each one into the shared
 * PermissionsViewModel. The init block calls setPermissions to read the current grants, and so
 * does every return from the app settings screen. requestPermissions opens the system dialog, and
 * the answer arrives in onRequestPermissionsResult. That method updates the view model; when a
 * needed grant is missing and the system would show no rationale, it opens this app's settings
 * page with ON_ACTIVITY_RESULT_CODE, so that onActivityResult re-reads the grants. Both callbacks
 * return true only for their own request code, which marks the event as handled here.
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

class BackgroundLocationApi30PermissionController(
    context: Context,
    logger: ILogger,
    override val viewModel: PermissionsViewModel
) : AbstractFeaturePermissionController(context) {

    /**
     * A separate logger instance tagged with permissionSetName(); in this class it is used only to
     * log failures in onRequestPermissionsResult.
     */
    override val l = logger.newInstance().apply {
        setTag(permissionSetName())
    }

    init {
        setPermissions()
    }

    /**
     * Reads grants straight from the system, not from any callback data, so it reports the real
     * state after the settings screen closes or after a failed callback.
     */
    private fun setPermissions() {
        val permissionCoarseLocation = ContextCompat.checkSelfPermission(
            appContext,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val permissionFineLocation = ContextCompat.checkSelfPermission(
            appContext,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        )

        viewModel.applyCoarseLocationPermissionValue(
            permissionCoarseLocation == PackageManager.PERMISSION_GRANTED
        )
        viewModel.applyFineLocationPermissionValue(
            permissionFineLocation == PackageManager.PERMISSION_GRANTED
        )

        // ACCESS_BACKGROUND_LOCATION exists only from API 29 (Q), so below that background access
        // is stored as granted.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                val permissionBackgroundLocation = ContextCompat.checkSelfPermission(appContext,
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                viewModel.applyBackgroundLocationPermissionValue(
                    permissionBackgroundLocation == PackageManager.PERMISSION_GRANTED
                )
            }
            else -> viewModel.applyBackgroundLocationPermissionValue(true)
        }
    }

    /**
     * resultCode and data are ignored because the settings screen returns no grant data, so the
     * grants are read again instead. Any other code returns false, meaning the event is not
     * handled here.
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
            // On a size mismatch nothing is updated, yet the method still returns true below.
            if (permissions.size == grantResults.size) {
                try {
                    val permissionsMap = mapOnRequestPermissionsResult(permissions, grantResults)
                    val coarseLocationResult = permissionsMap.isPermissionGranted(
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    val fineLocationResult = permissionsMap.isPermissionGranted(
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    // Background is read from the result only on API 29 exactly, the one version
                    // where requestPermissions asks for it. On every other version it counts as
                    // granted, and the view model's background value stays as setPermissions last
                    // wrote it.
                    val backgroundLocationResult = when {
                        (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) -> {
                            permissionsMap.isPermissionGranted(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION).also {
                                viewModel.applyBackgroundLocationPermissionValue(it)
                            }
                        }
                        else -> true
                    }
                    // This also requires the background result. Example: on API 29 with coarse and
                    // fine granted but background denied, it is false and the rationale checks
                    // below run.
                    val fineAndCoarseLocationResult =
                        (coarseLocationResult && fineLocationResult && backgroundLocationResult)
                    viewModel.applyCoarseLocationPermissionValue(coarseLocationResult)
                    viewModel.applyFineLocationPermissionValue(fineLocationResult)
                    if (!fineAndCoarseLocationResult) {
                        // Отказались от доступа или поставили "Запретить и больше не запрашивать"
                        val showCoarseLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                        val showFineLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            android.Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        // Holds the negated rationale flag, so on API 29 true means the system
                        // would show no rationale for background access. On other versions it is
                        // false and adds nothing to the test below.
                        val showBackgroundLocationRationale = when {
                            (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) -> {
                                ActivityCompat.shouldShowRequestPermissionRationale(
                                    activity,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                ).let {
                                    !it
                                }
                            }
                            else -> false
                        }
                        // Opens this app's details page in Settings when any needed permission
                        // would get no rationale, which the code treats as "don't ask again".
                        // Example on API 30: fine is denied with "don't ask again", so
                        // showFineLocationRationale is false, !false is true, and the page opens
                        // with code 1999, which onActivityResult handles later.
                        if (!showCoarseLocationRationale or !showFineLocationRationale or showBackgroundLocationRationale) {
                            activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                data = Uri.fromParts("package", activity.packageName, null)
                            }, ON_ACTIVITY_RESULT_CODE)
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure here is logged, such as the size check inside
                    // mapOnRequestPermissionsResult or starting the settings activity, and the
                    // view model is then reset from the live grants.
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
     * On API 29 all three location permissions go into one dialog. On every other version only
     * coarse and fine are requested, so background never appears in the result there. The second
     * branch is the exact complement of the first, so exactly one of them runs.
     */
    override fun requestPermissions(activity: Activity) {
        when {
            (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) -> {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ),
                    REQUEST_CODE
                )
            }
            (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) -> ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_CODE
            )
        }

    }

    /**
     * Checks only coarse and fine; background access is not part of this answer.
     */
    override fun arePermissionsGranted(): Boolean {
        val permissionCoarseLocation = ContextCompat.checkSelfPermission(
            appContext,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val permissionFineLocation = ContextCompat.checkSelfPermission(
            appContext,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        )
        return ((permissionCoarseLocation == PackageManager.PERMISSION_GRANTED)
                && (permissionFineLocation == PackageManager.PERMISSION_GRANTED))
    }

    /**
     * Hands out the view model's fineAndCoarseLocationPermission LiveData rather than any single
     * permission value.
     */
    override fun providePermissionLiveData(): LiveData<Boolean> {
        return viewModel.fineAndCoarseLocationPermission
    }

    companion object {

        /**
         * These codes differ from the other controllers' codes (1968/1969 and 1977/1978), because
         * each callback claims an event by its code alone.
         */
        private const val ON_ACTIVITY_RESULT_CODE = 1999
        private const val REQUEST_CODE = 1998
    }
}
