/*
 * Tracks and requests the storage access behind the file permission flag, writing read and write
 * values into the shared PermissionsViewModel. Below API 30 (R) it uses the READ and
 * WRITE_EXTERNAL_STORAGE runtime permissions, whose dialog answer arrives in
 * onRequestPermissionsResult. From API 30 it relies on all-files access, which is granted on a
 * settings screen. There, requestPermissions opens that screen and onActivityResult re-reads
 * Environment.isExternalStorageManager() when it returns. Construction seeds the view model, and
 * every later path either applies a result directly or calls setPermissions to re-read the system.
 */
package ru.sylarix.express.utils.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import ru.sylarix.express.utils.log.ILogger

class FilesystemPermissionController(
    appContext: Context,
    logger: ILogger,
    override val viewModel: PermissionsViewModel
) : AbstractFeaturePermissionController(appContext) {

    /**
     * Assigned before the init block runs setPermissions, since initializers and init blocks run
     * in source order.
     */
    override val l: ILogger = logger.newInstance().apply { setTag(permissionSetName()) }

    init {
        setPermissions()
    }

    private fun setPermissions() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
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
            viewModel.applyReadPermissionValue(readPermissionResult == PackageManager.PERMISSION_GRANTED)
            viewModel.applyWritePermissionValue(writePermissionResult == PackageManager.PERMISSION_GRANTED)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 a single all-files-access flag stands for both read and write, so the
            // two view model values are equal on these versions.
            val externalStorageManager = Environment.isExternalStorageManager()
            viewModel.applyReadPermissionValue(externalStorageManager)
            viewModel.applyWritePermissionValue(externalStorageManager)
        } else {
            viewModel.applyReadPermissionValue(true)
            viewModel.applyWritePermissionValue(true)
        }
    }

    override fun providePermissionLiveData(): LiveData<Boolean> {
        return viewModel.filePermission
    }

    /**
     * Gives the same answer setPermissions would store, combined, without touching the view model.
     * Below API 30, a grant of only one of the two permissions returns false.
     */
    override fun arePermissionsGranted(): Boolean {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
        } else {
            return true
        }
    }

    override fun requestPermissions(activity: Activity) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                FILE_PERMISSIONS_REQUEST_CODE
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // Targets this app's own entry in the all-files-access settings, using a package:
                // URI built from the application context's package name.
                val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory("android.intent.category.DEFAULT")
                intent.data = Uri.parse(String.format("package:%s", appContext.packageName))
                // The settings screen returns no permission arrays, so the outcome is picked up in
                // onActivityResult under this code rather than in onRequestPermissionsResult.
                activity.startActivityForResult(intent, FILE_PERMISSIONS_START_FOR_ACTIVITY_RESULT)
            } catch (e: Throwable) {
                l.e("requestPermissions error:", e)
                // If the package-specific launch throws, the general all-files access page is
                // opened instead. Both launches report under FILE_PERMISSIONS_START_FOR_ACTIVITY_RESULT.
                val intent = Intent()
                intent.action = android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                // If this launch also throws, the exception goes to l.e and no screen opens,
                // leaving the view model unchanged.
                try {
                    activity.startActivityForResult(intent, FILE_PERMISSIONS_START_FOR_ACTIVITY_RESULT)
                } catch (e2: Throwable) {
                    l.e("requestPermissions error:", e2)
                }
            }
        }
    }

    /**
     * One code covers both settings launches above and the app-details page opened in
     * onRequestPermissionsResult. resultCode is ignored and the live state is re-read.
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
        // Only the request made below API 30 uses this code, so this branch handles results on
        // those versions. It returns true for a matching code even when the arrays mismatch or an
        // exception is caught.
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

                    viewModel.applyReadPermissionValue(isReadExtPermissionGranted)
                    viewModel.applyWritePermissionValue(isWriteExtPermissionGranted)

                    // Example: both denied, with a rationale showing for read but not for write,
                    // gives a false AND, so the app-details page opens. When both rationales are
                    // true, no page opens.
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
                    // part way through.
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
         * Each callback claims a result by code alone, so these values must differ from each other
         * and from other controllers' codes.
         */
        private const val FILE_PERMISSIONS_REQUEST_CODE = 1948
        private const val FILE_PERMISSIONS_START_FOR_ACTIVITY_RESULT = 1949
    }
}
