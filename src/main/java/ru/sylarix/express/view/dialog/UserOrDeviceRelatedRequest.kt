package ru.sylarix.express.view.dialog

import java.text.MessageFormat
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog

/**
 * Helpers for functions that need a logged-in user or a connected device,
 * and for the dialog shown when neither is available.
 */
object UserOrDeviceRelatedRequest {

    /**
     * Checks whether a user is logged in ([loginPreference] has a value)
     * or a BLE SMKey / TMD5S device from [deviceViewModel] is connected and not in boot mode.
     */
    fun checkFunctionAvailable(deviceViewModel: CompatibleDeviceViewModel, loginPreference: SMKLoginPreference): Boolean {
        var isInDeviceMode = false

        // A logged-in user is enough on its own; the device is not checked in that case.
        with(loginPreference) {
            if (value != null) return true
        }

        with(deviceViewModel) {
            if (get() != null) {

                get().let {
                    // `it?.isConnected() == true` treats a null device as not connected. SMKey and
                    // TMD5S follow the same rule: connected and not in boot mode.
                    if (CompatibleDevices.isBleSMKey(it)
                            && it?.isConnected() == true
                            && !it.bootMode
                    ) {
                        isInDeviceMode = true
                    }

                    if (CompatibleDevices.isBleTMD5S(it)
                            && it?.isConnected() == true
                            && !it.bootMode
                    ) {
                        isInDeviceMode = true
                    }
                }
            }
        }

        return isInDeviceMode
    }

    /**
     * Displays the user-device related error dialog; a non-blank [errorMessage] is put into the message text
     */
    fun IkeyExpressActivity.showUserDeviceRelatedErrorDialog(errorMessage: String?) {

        // Every button cancels the dialog; the positive and neutral ones first switch the main
        // menu fragment.
        this.showAlertDialog(
            this.getString(R.string.cs_warning_title),
            null,
            true,
            if (errorMessage.isNullOrBlank().not()) {
                // Both texts go through MessageFormat, so a single quote in either string resource
                // must be doubled to show, and `{0}` in the pattern receives [errorMessage].
                MessageFormat.format(
                    this.getString(R.string.smkusr_req_error_pattern_dialog),
                    errorMessage
                )
            } else {
                MessageFormat.format(
                    this.getString(R.string.smkusr_req_dialog)
                )
            },
            positiveButtonText = this.getString(R.string.smkusr_connect_dialog),
            onPositiveAction = { dialogInterface, _ ->
                // Device connection screen
                this.setMainMenuFragment(1L)
                dialogInterface.cancel()
            },
            neutralButtonText = this.getString(R.string.smkusr_login_dialog),
            onNeutralAction = { dialogInterface, _ ->
                // User login screen
                this.setMainMenuFragment(19L)
                dialogInterface.cancel()
            },
            negativeButtonText = this.getString(R.string.cs_cancel),
            onNegativeAction = { dialogInterface, _ ->
                dialogInterface.cancel()
            }
        )
    }
}
