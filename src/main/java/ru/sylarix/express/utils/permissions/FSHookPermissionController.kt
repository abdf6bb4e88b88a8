/*
 * Tracks and requests the storage read and write pair behind the hooked-file flag, writing each
 * result into the shared PermissionsViewModel through its hooked read and write setters.
 * Construction seeds those values. requestPermissions starts the system dialog,
 * onRequestPermissionsResult records the answer and may open the app's details settings page, and
 * onActivityResult re-reads the live state when that page returns. On API 33 (TIRAMISU) and above,
 * both values are set to true and no request is made.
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

class FSHookPermissionController(
    appContext: Context,
    logger: ILogger,
    override val viewModel: PermissionsViewModel
) : AbstractFeaturePermissionController(appContext) {

    /**
     * Declared above the init block so it is already assigned when setPermissions first runs,
     * because Kotlin runs property initializers and init blocks in source order. It is a new
     * logger instance tagged with permissionSetName().
     */
    override val l: ILogger = logger.newInstance().apply { setTag(permissionSetName()) }

    init {
        setPermissions()
    }

    /**
     * Reads the grant state from the system rather than from the view model, so calling it again
     * after any change brings the view model back in line. Below API 33, each flag is true only
     * for PERMISSION_GRANTED.
     */
    private fun setPermissions() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val readPermissionResult =
                ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            val writePermissionResult =
                ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            viewModel.applyHookedReadPermissionValue(readPermissionResult == PackageManager.PERMISSION_GRANTED)
            viewModel.applyHookedWritePermissionValue(writePermissionResult == PackageManager.PERMISSION_GRANTED)
        } else {
            viewModel.applyHookedReadPermissionValue(true)
            viewModel.applyHookedWritePermissionValue(true)
        }
    }

    override fun providePermissionLiveData(): LiveData<Boolean> {
        return viewModel.hookedFilePermission
    }

    /**
     * Checks live and leaves the view model untouched. Both permissions must be granted, so a
     * read-only grant returns false.
     */
    override fun arePermissionsGranted(): Boolean {
        return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            return true
        }
    }

    override fun requestPermissions(activity: Activity) {
        // On API 33 and above this does nothing, so no callback follows and the view model keeps
        // the true values set at construction.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                FILE_PERMISSIONS_REQUEST_CODE
            )
        }
    }

    /**
     * Claims only returns from the settings page launched below under
     * FILE_PERMISSIONS_START_FOR_ACTIVITY_RESULT. resultCode and intent are ignored because the
     * state is re-read from the system.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        return if (requestCode == FILE_PERMISSIONS_START_FOR_ACTIVITY_RESULT) {
            setPermissions() // update permissions live data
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
        // Returns true for any result with this request code, so the result counts as handled even
        // when the arrays mismatch or processing throws.
        return if (requestCode == FILE_PERMISSIONS_REQUEST_CODE) {
            if (permissions.size != grantResults.size) {
                // mismatched result arrays are ignored
            } else {
                try {
                    val permissionToGrantResult =
                        mapOnRequestPermissionsResult(permissions, grantResults)

                    val isReadExtPermissionGranted =
                        isPermissionGranted(permissionToGrantResult, Manifest.permission.READ_EXTERNAL_STORAGE)
                    val isWriteExtPermissionGranted =
                        isPermissionGranted(permissionToGrantResult, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                    val permissionsGranted =
                        isReadExtPermissionGranted && isWriteExtPermissionGranted

                    viewModel.applyHookedReadPermissionValue(isReadExtPermissionGranted)
                    viewModel.applyHookedWritePermissionValue(isWriteExtPermissionGranted)

                    // Example: read granted and write denied makes this branch run. If a rationale
                    // would show for read but not for write, the AND below is false and the
                    // settings page opens. If both rationales are true, no page opens.
                    if (!permissionsGranted) {
                        val shouldReadExtPermissionRationaleBeShown =
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                        val shouldWriteExtPermissionRationaleBeShown =
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        val shouldBeShownInAppDetails =
                            shouldReadExtPermissionRationaleBeShown && shouldWriteExtPermissionRationaleBeShown

                        if (!shouldBeShownInAppDetails) {
                            val myAppSettings = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.packageName, null)
                            )
                            activity.startActivityForResult(
                                myAppSettings,
                                FILE_PERMISSIONS_START_FOR_ACTIVITY_RESULT
                            )
                        }
                    }
                } catch (e: Throwable) {
                    l.e("onRequestPermissionsResult error:", e)
                    // Re-reads the system so the view model matches it even if the exception came
                    // after only one of the apply calls.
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
         * Both callbacks decide ownership by code alone, so these codes must not be shared with
         * any other controller.
         */
        private const val FILE_PERMISSIONS_REQUEST_CODE = 551948
        private const val FILE_PERMISSIONS_START_FOR_ACTIVITY_RESULT = 551949
    }
}
