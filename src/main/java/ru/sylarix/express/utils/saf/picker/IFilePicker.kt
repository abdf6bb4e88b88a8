/*
 * Lets a Fragment host, which is also a BaseContract.View, create a new document or pick an
 * existing one through the system file pickers. onHostCreated registers two activity-result
 * callbacks and stores them in the two ResultLauncherDelegate fields. The picker methods later
 * launch through those delegates, so onHostCreated must run first. Each picker call first checks
 * permissions through a controller looked up by name; if they are not granted, it requests them
 * and returns without launching. An OK result goes to processNewFileIntent or
 * processExistingFileIntent, and any other result code is shown as a short message.
 */
package ru.sylarix.express.utils.saf.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry
import java.io.File
import java.text.MessageFormat

interface IFilePicker<T> where T : Fragment, T : BaseContract.View {

    val host: T
    /**
     * Seeds the picker start location: its parent folder is used for new files and the path itself
     * for existing ones.
     */
    val lastLocation: File?

    val strChooserText: String

    val strErrorNewFileError: String
    /**
     * These are MessageFormat patterns whose {0} receives the result code; e.g. a cancelled picker
     * usually gives RESULT_CANCELED (0).
     */
    val strErrorNewFileLauncherErrorPattern: String

    val strErrorExistingFileError: String
    val strErrorExistingFileLauncherErrorPattern: String

    val featurePermissionControllerRegistry: FeaturePermissionControllerRegistry

    val newFileResultLauncher: ResultLauncherDelegate
    val existingFileResultLauncher: ResultLauncherDelegate

    /**
     * Must be called in the [Fragment.onCreate]
     */
    fun onHostCreated() {
        // AndroidX rejects result registration once the fragment is past creation, so this must
        // happen in onCreate.
        newFileResultLauncher.launcher = host.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                processNewFileIntent(result.data)
            } else {
                host.shortMessage(
                    MessageFormat.format(strErrorNewFileLauncherErrorPattern, result.resultCode)
                )
            }
        }

        existingFileResultLauncher.launcher = host.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                processExistingFileIntent(result.data)
            } else {
                host.shortMessage(
                    MessageFormat.format(strErrorExistingFileLauncherErrorPattern, result.resultCode)
                )
            }
        }
    }

    fun permissionsGranted(): Boolean {
        val controller =
            featurePermissionControllerRegistry.controllerByName("FSHookPermissionController")

        // A missing controller counts as not granted.
        return controller?.arePermissionsGranted() ?: false
    }

    fun requestPermissions() {
        // Without an attached activity, the request is skipped.
        host.ikeyActivity?.let { activity ->
            val controller =
                featurePermissionControllerRegistry.controllerByName("FSHookPermissionController")

            controller?.requestPermissions(activity)
        }
    }

    fun verifyPermissions(): Boolean {
        val granted = permissionsGranted()

        if (granted) {
            return true
        }

        // The request does not wait for the user's answer; the caller gets false and the picker
        // action must be repeated after permission is given.
        requestPermissions()

        return false
    }

    fun pickerCreateNewFile(fileTitle: String, type: String = "*/*") {
        try {
            if (!verifyPermissions()) {
                return
            }

            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                .apply {
                    addCategory(Intent.CATEGORY_OPENABLE)

                    putExtra(Intent.EXTRA_TITLE, fileTitle)

                    // If there is no lastLocation or no parent folder, only the MIME type is set.
                    lastLocation?.parentFile?.absolutePath?.let { path ->
                        setDataAndType(Uri.parse(path), type)
                    } ?: run {
                        this.type = type
                    }
                }

            newFileResultLauncher.launch(intent)
        } catch (t: Throwable) {
            // Any failure, including the delegate's missing-launcher exception, ends up as a short
            // message.
            t.printStackTrace()
            host.shortMessage(strErrorNewFileError)
        }
    }

    fun pickerOpenExistingFile(type: String = "*/*") {
        try {
            if (!verifyPermissions()) {
                return
            }

            // Choosing an existing file //

            val chooseFile = Intent(Intent.ACTION_GET_CONTENT).apply {

                lastLocation?.absolutePath?.let { path ->
                    setDataAndType(Uri.parse(path), type)
                } ?: run {
                    this.type = type
                }
            }

            // Wrapped so that a chooser titled strChooserText is shown.
            val chooserIntent = Intent.createChooser(
                chooseFile,
                strChooserText
            )

            existingFileResultLauncher.launch(chooserIntent)
        } catch (t: Throwable) {
            t.printStackTrace()
            host.shortMessage(strErrorExistingFileError)
        }
    }

    fun processNewFileIntent(intent: Intent?)

    fun processExistingFileIntent(intent: Intent?)

    /**
     * Lets the launcher fields exist before registration. Every call forwards to the registered
     * launcher and throws IllegalArgumentException if onHostCreated has not set it.
     */
    class ResultLauncherDelegate : ActivityResultLauncher<Intent>() {

        private var _launcher: ActivityResultLauncher<Intent>? = null

        var launcher: ActivityResultLauncher<Intent>
            get() {
                return _launcher ?: throw IllegalArgumentException("onHostCreated() wasn't called")
            }
            set(value) {
                _launcher = value
            }

        override fun launch(input: Intent, options: ActivityOptionsCompat?) {
            this.launcher.launch(input, options)
        }

        override fun unregister() {
            this.launcher.unregister()
        }

        // Also forwarded, so reading it before onHostCreated throws too.
        override val contract: ActivityResultContract<Intent, *>
            get() = this.launcher.contract
    }
}
