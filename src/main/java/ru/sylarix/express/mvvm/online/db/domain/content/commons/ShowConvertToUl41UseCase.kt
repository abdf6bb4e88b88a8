/*
 * Opens the online calculation dialog that converts an existing key to Mifare Ultralight 41, and
 * reports whether that action may be offered. isAvailable defers to UserOrDeviceRelatedRequest for
 * the device and login state. show performs no check of its own, so the caller decides whether to
 * consult isAvailable first.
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
import ru.sylarix.keys.Key

/**
 * Converts an existing Mifare Ultralight key into a Mifare Ultralight 41 key.
 *
 * Runs [SMKOnlineCalculationFragmentDialog] with
 * [SMKOnlineCalculationContract.Parameters.ConvertUltralightToVisitAndUpdate], targeting
 * `Key.Ultralight41`.
 */
class ShowConvertToUl41UseCase @Inject constructor(
    private val deviceViewModel: CompatibleDeviceViewModel,
    private val loginPreference: SMKLoginPreference,
) {
    /**
     * Combines the compatible device state with the stored login preference; the rule itself lives
     * in UserOrDeviceRelatedRequest.
     */
    fun isAvailable(): Boolean = UserOrDeviceRelatedRequest.checkFunctionAvailable(deviceViewModel, loginPreference)

    fun show(host: Fragment, ref: KeySourceRef) {
        SMKOnlineCalculationFragmentDialog().apply {
            // The key reference and the target type's SQL id are packed into a Bundle as fragment
            // arguments, which Android restores if the dialog is recreated.
            arguments = SMKOnlineCalculationContract.Parameters.ConvertUltralightToVisitAndUpdate(
                ref = ref,
                typeSqlId = Key.Ultralight41.sqlId,
            ).toBundle()
        }.show(host.childFragmentManager, DIALOG_TAG)
    }

    private companion object {
        const val DIALOG_TAG = "online_db_convert_to_ul41"
    }
}
