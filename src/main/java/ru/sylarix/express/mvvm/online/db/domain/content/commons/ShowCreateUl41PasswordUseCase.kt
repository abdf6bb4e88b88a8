/*
 * Opens the online calculation dialog that obtains a Mifare Ultralight 41 password for a key and
 * updates it, and reports whether that action may be offered. Availability uses the same
 * device-and-login rule as the conversion use case. show does not check it, which leaves that to
 * the caller.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.commons

import androidx.fragment.app.Fragment

import javax.inject.Inject

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.view.dialog.UserOrDeviceRelatedRequest

/**
 * Requests a Mifare Ultralight 41 password for a key.
 *
 * Runs [SMKOnlineCalculationFragmentDialog] with
 * [SMKOnlineCalculationContract.Parameters.GetUltralightPasswordAndUpdate].
 */
class ShowCreateUl41PasswordUseCase @Inject constructor(
    private val deviceViewModel: CompatibleDeviceViewModel,
    private val loginPreference: SMKLoginPreference,
) {
    fun isAvailable(): Boolean = UserOrDeviceRelatedRequest.checkFunctionAvailable(deviceViewModel, loginPreference)

    fun show(host: Fragment, ref: KeySourceRef) {
        // Shown on the host's child fragment manager, so the dialog belongs to that fragment
        // rather than to the activity.
        SMKOnlineCalculationFragmentDialog().apply {
            // Only the key reference is passed; unlike the conversion flow, no target type id is
            // supplied.
            arguments = SMKOnlineCalculationContract.Parameters.GetUltralightPasswordAndUpdate(ref).toBundle()
        }.show(host.childFragmentManager, DIALOG_TAG)
    }

    private companion object {
        const val DIALOG_TAG = "online_db_create_ul41_password"
    }
}
