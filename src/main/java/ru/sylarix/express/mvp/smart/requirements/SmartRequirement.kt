/*
 * Describes eight conditions a smart feature checks, one per subtype of a sealed class, and the
 * dialog used to help the user meet each one. Each subtype resolves its strings and drawables from
 * the activity and icon set when it is constructed, and supplies its own OK button action.
 * getRequirementsTable builds all eight under Long keys that match their ids. A caller shows a
 * requirement with requestAction, which puts its title, icon, message and buttons into one alert
 * dialog on the UI thread.
 */
package ru.sylarix.express.mvp.smart.requirements

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import java.util.UUID
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.device.util.SystemUtils
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyStateOperationJobProvider
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.opendatabase.OpenDatabaseFacade
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry
import ru.sylarix.express.view.icon.UIIcons

/**
 * activity and icons are protected so subtype initializers can read them when they resolve texts
 * and drawables. The subtypes use them only while being built and inside button lambdas.
 */
sealed class SmartRequirement(
    protected val activity: IkeyExpressActivity,
    protected val icons: UIIcons
) {
    /**
     * Each subtype hard-codes a value equal to its key in getRequirementsTable, so changing an id
     * means changing the matching put call too.
     */
    abstract val id: Long

    abstract val icon: Drawable
    abstract val title: String
    abstract val message: String

    /**
     * itemMessage and itemIcon are not read inside this class. Five subtypes reuse itemMessage as
     * message. DatabaseIsReady loads the same string again, and the last two load a separate
     * dialog string.
     */
    abstract val itemMessage: String
    abstract val itemIcon: Drawable
    /**
     * True for ids 1 to 5 and false for 6 to 8; nothing in this class reads it.
     */
    abstract val isNecessary: Boolean

    /**
     * Subtype overrides are set after the base constructor runs, so the base initializers below
     * must not read okAction or neutralAction. requestAction reads them only at call time, when
     * they are already set.
     */
    protected abstract val okAction: SmartRequirementAction
    /**
     * With null, requestAction passes null as both the neutral button text and its listener. Only
     * BatteryOptimisationIsIgnored overrides this.
     */
    protected open val neutralAction: SmartRequirementAction? = null
    /**
     * Base default, built in the base constructor from the protected activity. It calls cancel
     * rather than dismiss, so the dialog's cancel handling also runs.
     */
    protected open val cancelAction: SmartRequirementAction = object: SmartRequirementAction {
        override val name: String = activity.getString(R.string.cs_cancel)
        override fun action(): (DialogInterface, Int) -> Unit = { d, _ ->
            d.cancel()
        }
    }

    /**
     * The activity parameter shadows the protected field. Button names and texts come from the
     * activity given at construction, while the dialog is shown on this one. Each action() lambda
     * is wrapped in an OnClickListener that forwards the dialog and which-button values unchanged.
     */
    open fun requestAction(activity: IkeyExpressActivity) = activity.runOnUiThread {
        // showAlertDialog is an extension declared inside ActivityExtensions, so it is only
        // reachable within this with scope.
        with(ActivityExtensions) {
            activity.showAlertDialog(
                title,
                icon,
                true,
                message,
                positiveButtonText = okAction.name,
                onPositiveAction = okAction.action()?.let { DialogInterface.OnClickListener { d, w -> it(d, w) } },
                neutralButtonText = neutralAction?.name,
                onNeutralAction = neutralAction?.action()?.let {
                    DialogInterface.OnClickListener { d, w -> it(d, w) }
                },
                negativeButtonText = cancelAction.name,
                onNegativeAction = cancelAction.action()?.let { DialogInterface.OnClickListener { d, w -> it(d, w) } }
            )
        }
    }

    /**
     * The OK button turns Bluetooth on through SystemUtils, then closes the dialog without waiting
     * or checking the result.
     */
    class BluetoothIsOn(activity: IkeyExpressActivity, systemUtils: SystemUtils, icons: UIIcons)
        : SmartRequirement(activity, icons) {
        override val id: Long = 1L

        override val isNecessary: Boolean = true

        override val itemMessage: String = activity.getString(R.string.npl_cp_requires_ble_on)
        override val itemIcon: Drawable = icons.smartIcons.bleErrIconWhite()

        override val title: String = activity.getString(R.string.npl_cp_requires_ble_title)
        override val message: String = itemMessage

        override val icon: Drawable = icons.smartIcons.bleIcon()

        override val okAction: SmartRequirementAction = object: SmartRequirementAction {
            override val name: String = activity.getString(R.string.cs_enable)
            override fun action(): (DialogInterface, Int) -> Unit = { dialog, which ->
                systemUtils.setBluetooth(true, activity)

                dialog.dismiss()
            }
        }
    }

    /**
     * The OK button switches the activity's main menu to fragment 1L. IkeyBootloaderIsOff uses the
     * same target.
     */
    class IkeyIsConnected(activity: IkeyExpressActivity, icons: UIIcons)
        : SmartRequirement(activity, icons) {
        override val id: Long = 2L

        override val isNecessary: Boolean = true

        override val itemMessage: String = activity.getString(R.string.npl_cp_requires_ikey_device_connection)
        override val itemIcon: Drawable = icons.smartIcons.bleErrIconWhite()

        override val title: String = activity.getString(R.string.npl_cp_requires_ikey_device_connection_title)
        override val message: String = itemMessage

        override val icon: Drawable = icons.smartIcons.bleIcon()

        override val okAction: SmartRequirementAction = object: SmartRequirementAction {
            override val name: String = activity.getString(R.string.cs_connect)
            override fun action(): (DialogInterface, Int) -> Unit = { dialog, which ->
                activity.setMainMenuFragment(1L)

                dialog.dismiss()
            }
        }
    }

    /**
     * The OK button starts a job in jobManager and shows a short toast right away. It does not
     * wait for the job to finish, so the toast appears whatever the job's outcome.
     */
    class IkeyCpuIsOn(activity: IkeyExpressActivity, jobManager: JobManager, icons: UIIcons)
        : SmartRequirement(activity, icons) {
        override val id: Long = 3L

        override val isNecessary: Boolean = true

        override val itemMessage: String = activity.getString(R.string.npl_cp_requires_cpu_on)
        override val itemIcon: Drawable = icons.smartIcons.cpuErrIconWhite()

        override val title: String = activity.getString(R.string.npl_cp_requires_cpu_on_title)
        override val message: String = itemMessage

        override val icon: Drawable = icons.smartIcons.cpuIcon()

        /**
         * Lazy, so the string is looked up on the first OK press rather than while the table is
         * built.
         */
        private val toast by lazy<String> { activity.getString(R.string.npl_cp_requires_cpu_on_dialog_toast) }

        override val okAction: SmartRequirementAction = object: SmartRequirementAction {
            override val name: String = activity.getString(R.string.npl_cp_requires_cpu_on_dialog_option)
            // A new random UUID is created on every press, so repeated presses start separate jobs
            // with the CPU_ON operation, 500, and the UI flow type. startJob gets false as its
            // second argument.
            override fun action(): (DialogInterface, Int) -> Unit = { dialog, which ->
                val job = IKeyStateOperationJobProvider(IKeyStateOperationJobProvider.CPUOperation.CPU_ON,
                    UUID.randomUUID(), 500, JobFlowProvider.Type.UI)
                jobManager.startJob(job, false)
                with(ActivityExtensions) { activity.shortMessage(toast) }

                dialog.dismiss()
            }
        }
    }

    /**
     * The OK button navigates to the same main menu fragment 1L as IkeyIsConnected; the dialog
     * itself does not change any device state.
     */
    class IkeyBootloaderIsOff(activity: IkeyExpressActivity, icons: UIIcons)
        : SmartRequirement(activity, icons) {
        override val id: Long = 4L

        override val isNecessary: Boolean = true

        override val itemMessage: String = activity.getString(R.string.npl_cp_requires_cpu_on_but_bootloader)
        override val itemIcon: Drawable = icons.smartIcons.cpuErrIconWhite()

        override val title: String = activity.getString(R.string.npl_cp_requires_cpu_on_but_bootloader_title)
        override val message: String = itemMessage

        override val icon: Drawable = icons.smartIcons.cpuIcon()

        override val okAction: SmartRequirementAction = object: SmartRequirementAction {
            override val name: String = activity.getString(R.string.npl_cp_requires_cpu_on_but_bootloader_dialog_option)
            override fun action(): (DialogInterface, Int) -> Unit = { dialog, which ->
                activity.setMainMenuFragment(1L)

                dialog.dismiss()
            }
        }
    }

    /**
     * The OK button opens the system location source settings screen and dismisses. It does not
     * check whether location was actually turned on.
     */
    class GPSIsOn(activity: IkeyExpressActivity, icons: UIIcons)
        : SmartRequirement(activity, icons) {
        override val id: Long = 5L

        override val isNecessary: Boolean = true

        override val itemMessage: String = activity.getString(R.string.npl_cp_requires_gps_on)
        override val itemIcon: Drawable = icons.smartIcons.coordinatesErrWhite()

        override val title: String = activity.getString(R.string.npl_cp_requires_gps_on_title)
        override val message: String = itemMessage

        override val icon: Drawable = icons.smartIcons.coordinates()

        override val okAction: SmartRequirementAction = object: SmartRequirementAction {
            override val name: String = activity.getString(R.string.npl_cp_requires_gps_on_dialog_option)
            override fun action(): (DialogInterface, Int) -> Unit = { dialog, which ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                activity.startActivity(intent)
                dialog.dismiss()
            }
        }
    }

    /**
     * requestAction is overridden, so this type never shows the shared dialog through that path.
     * Its title, message and okAction matter only if something calls them directly.
     */
    class DatabaseIsReady(activity: IkeyExpressActivity, icons: UIIcons)
        : SmartRequirement(activity, icons) {
        override val id: Long = 6L

        override val isNecessary: Boolean = false

        override val itemMessage: String = activity.getString(R.string.npl_cp_requires_db)
        override val itemIcon: Drawable = icons.smartIcons.dbErrIconWhite()

        override val title: String = activity.getString(R.string.npl_cp_requires_db_title)
        override val message: String = activity.getString(R.string.npl_cp_requires_db)

        override val icon: Drawable = icons.smartIcons.dbIcon()

        override val okAction: SmartRequirementAction = object: SmartRequirementAction {
            override val name: String = activity.getString(R.string.cs_connect)
            override fun action(): (DialogInterface, Int) -> Unit = { dialog, which ->
                OpenDatabaseFacade.show(activity)

                dialog.dismiss()
            }
        }

        /**
         * Calls OpenDatabaseFacade.show directly, without the base version's runOnUiThread
         * wrapper. A caller on a background thread therefore reaches the facade on that thread.
         */
        override fun requestAction(activity: IkeyExpressActivity) {
            OpenDatabaseFacade.show(activity)
        }
    }

    /**
     * The internal constructor limits creation to this module, for example through
     * getRequirementsTable.
     */
    class BatteryOptimisationIsIgnored internal constructor(activity: IkeyExpressActivity, icons: UIIcons, docWebDialogManager: DocWebDialogManager)
        : SmartRequirement(activity, icons) {
        override val id: Long = 7L

        override val isNecessary: Boolean = false

        override val itemMessage: String = activity.getString(R.string.npl_cp_requires_battery_optimisation_off)
        override val itemIcon: Drawable = icons.smartIcons.batteryErrWhite()

        override val title: String = activity.getString(R.string.npl_cp_requires_battery_optimisation_off_title)
        override val message: String = activity.getString(R.string.npl_cp_requires_battery_optimisation_off_dialog)

        override val icon: Drawable = icons.smartIcons.battery()

        override val okAction: SmartRequirementAction = object: SmartRequirementAction {
            override val name: String = activity.getString(R.string.npl_cp_requires_battery_optimisation_off_dialog_option)
            // Builds a request to exempt this app from battery optimisation. The data URI is
            // "package:" plus the app's package name, so a package a.b gives "package:a.b".
            // FLAG_ACTIVITY_NEW_TASK replaces any flags already set on the intent.
            override fun action(): (DialogInterface, Int) -> Unit = { dialog, which ->
                val intent = Intent()
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val packageUri = Uri.parse("package:" + activity.applicationContext.packageName)
                intent.data = packageUri
                activity.startActivity(intent)
                dialog.dismiss()
            }
        }

        /**
         * The only neutral button among the eight subtypes. It opens the help page keyed
         * "smart_key_help" in a web view dialog, then dismisses this dialog.
         */
        override val neutralAction: SmartRequirementAction = object: SmartRequirementAction {
            override val name: String = activity.getString(R.string.cs_help)
            override fun action(): (DialogInterface, Int) -> Unit = { dialog, which ->
                docWebDialogManager.showWebViewDialog(activity, "smart_key_help")
                dialog.dismiss()
            }
        }
    }

    class NotificationsEnabled(activity: IkeyExpressActivity, icons: UIIcons, featurePermissionControllerRegistry: FeaturePermissionControllerRegistry)
        : SmartRequirement(activity, icons) {
        override val id: Long = 8L

        override val isNecessary: Boolean = false

        override val itemMessage: String = activity.getString(R.string.npl_cp_requires_notifications_on)
        override val itemIcon: Drawable = icons.smartIcons.notificationErrWhite()

        override val title: String = activity.getString(R.string.npl_cp_requires_notifications_on_title)
        override val message: String = activity.getString(R.string.npl_cp_requires_notifications_on_dialog)

        override val icon: Drawable = icons.smartIcons.notification()

        override val okAction: SmartRequirementAction = object: SmartRequirementAction {
            override val name: String = activity.getString(R.string.npl_cp_requires_notifications_on_dialog_option)
            // If no controller is registered under that name, or permissions are already granted,
            // the press only dismisses the dialog. The dialog is dismissed right after the request
            // is issued, before the user answers it.
            override fun action(): (DialogInterface, Int) -> Unit = { dialog, which ->
                // Controllers are registered under their simple class name
                val controller = featurePermissionControllerRegistry.controllerByName("NotificationsPermissionController")
                if (controller != null && !controller.arePermissionsGranted()) {
                    controller.requestPermissions(activity)
                }
                dialog.dismiss()
            }
        }
    }

    companion object {
        /**
         * Each call builds a new HashMap and eight new instances, and every instance resolves all
         * its strings and drawables at once. Keys 1 to 8 repeat each subtype's id, so lookups by
         * id find the matching requirement.
         */
        internal fun getRequirementsTable(activity: IkeyExpressActivity,
                                 systemUtils: SystemUtils,
                                 jobManager: JobManager,
                                 docWebDialogManager: DocWebDialogManager,
                                 featurePermissionControllerRegistry: FeaturePermissionControllerRegistry,
                                 icons: UIIcons): Map<Long, SmartRequirement> =
            HashMap<Long, SmartRequirement>().apply {
                put(1L, BluetoothIsOn(activity, systemUtils, icons))
                put(2L, IkeyIsConnected(activity, icons))
                put(3L, IkeyCpuIsOn(activity, jobManager, icons))
                put(4L, IkeyBootloaderIsOff(activity, icons))
                put(5L, GPSIsOn(activity, icons))
                put(6L, DatabaseIsReady(activity, icons))
                put(7L, BatteryOptimisationIsIgnored(activity, icons, docWebDialogManager))
                put(8L, NotificationsEnabled(activity, icons, featurePermissionControllerRegistry))
            }
    }
}
