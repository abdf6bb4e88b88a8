/*
 * Keeps the notification permission flag in PermissionsViewModel in step with the system, treating
 * versions below API 33 (TIRAMISU) as granted. Construction seeds the flag, requestPermissions
 * shows the system dialog, and onRequestPermissionsResult stores the answer. A denial with no
 * rationale to show opens the app settings page, and onActivityResult checks again when that page
 * returns. Both callbacks return true only for this controller's own request codes, so a host can
 * pass results through several controllers in turn.
 */
package ru.sylarix.express.utils.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import ru.sylarix.express.utils.log.ILogger

/**
 * Контроллер для проверки и получения пермишенов POST_NOTIFICATIONS
 */
class NotificationsPermissionController(
    appContext: Context,
    logger: ILogger,
    override val viewModel: PermissionsViewModel
) : AbstractFeaturePermissionController(appContext) {

    /**
     * A separate logger instance tagged with this controller's permission set name, so its errors
     * can be told apart in logs.
     */
    override val l: ILogger = logger.newInstance().also {
        it.setTag(this.permissionSetName())
    }

    /**
     * Seeds the shared flag so observers see the real state before any request is made.
     */
    init {
        viewModel.applyNotificationsPermissionValue(arePermissionsGranted())
    }

    override fun providePermissionLiveData(): LiveData<Boolean> = viewModel.notificationAPI33

    /**
     * Below API 33 POST_NOTIFICATIONS is not a runtime permission, so no system check is made and
     * the answer is true.
     */
    override fun arePermissionsGranted(): Boolean =
        if (SDK_INT < Build.VERSION_CODES.TIRAMISU) true
        else ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

    override fun requestPermissions(activity: Activity) {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                NOTIFICATION_PERMISSIONS_REQUEST_CODE
            )
        }
    }

    /**
     * Code 2202 comes only from the settings page opened in onRequestPermissionsResult. resultCode
     * and data are ignored and the permission is read again, since the user may have changed it on
     * that page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return if (requestCode == NOTIFICATION_PERMISSIONS_START_FOR_ACTIVITY_RESULT) {
            viewModel.applyNotificationsPermissionValue(arePermissionsGranted())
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
    ): Boolean =
        if (requestCode == NOTIFICATION_PERMISSIONS_REQUEST_CODE
            && SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ) {
            // If the arrays differ in length, nothing is stored, yet true is still returned
            // because the request code was this controller's.
            if (permissions.count() == grantResults.count()) {
                try {
                    val consolidatedResults =
                        permissions.mapOnRequestPermissionsResult(grantResults)

                    val isGranted = isPermissionGranted(
                        consolidatedResults,
                        Manifest.permission.POST_NOTIFICATIONS
                    )

                    viewModel.applyNotificationsPermissionValue(isGranted)

                    // A denial with no rationale to show usually means the dialog will not appear
                    // again, so the user is sent to the app details settings page instead.
                    if (!isGranted && !ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    ) {
                        val intent =
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                data = Uri.fromParts("package", activity.packageName, null)
                            }
                        activity.startActivityForResult(
                            intent,
                            NOTIFICATION_PERMISSIONS_START_FOR_ACTIVITY_RESULT
                        )
                    }
                } catch (t: Throwable) {
                    // Any failure while reading results or opening settings leaves the flag false
                    // rather than stale.
                    l.e("onRequestPermissionsResult error:", t)
                    viewModel.applyNotificationsPermissionValue(false)
                }
            }
            true
        } else {
            false
        }

    /**
     * The two distinct codes let the callbacks tell a dialog result from a return from the
     * settings page.
     */
    companion object {
        private const val NOTIFICATION_PERMISSIONS_REQUEST_CODE = 2201
        private const val NOTIFICATION_PERMISSIONS_START_FOR_ACTIVITY_RESULT = 2202
    }
}
