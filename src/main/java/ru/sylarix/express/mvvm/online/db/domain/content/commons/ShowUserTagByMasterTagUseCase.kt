/*
 * Opens the online calculation dialog that creates a user tag from an existing master-tag key, and
 * reports whether that action may be offered. Unlike the Ultralight 41 use cases, availability
 * depends only on a connected BLE device, with no login check. show passes the whole KeysModel
 * rather than a key source reference.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.commons

import androidx.fragment.app.Fragment

import javax.inject.Inject

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog

/**
 * Launches `MTCreateUsrKey` for an existing master-tag key by running
 * [SMKOnlineCalculationFragmentDialog].
 */
class ShowUserTagByMasterTagUseCase @Inject constructor(
    private val deviceViewModel: CompatibleDeviceViewModel,
) {
    /** Requires a connected BLE SMKey or TMD5S device. */
    fun isAvailable(): Boolean {
        // A null adapter and a disconnected one both count as not ready, because the safe call
        // yields null and null == true is false.
        val smkReady = deviceViewModel.asBleSMKey?.isConnected() == true
        val tmd5sReady = deviceViewModel.asBleTMD5S?.isConnected() == true
        return smkReady || tmd5sReady
    }

    fun show(host: Fragment, key: KeysModel) {
        SMKOnlineCalculationFragmentDialog().apply {
            arguments = SMKOnlineCalculationContract.Parameters.MTCreateUsrKey(key).toBundle()
        }.show(host.childFragmentManager, DIALOG_TAG)
    }

    private companion object {
        const val DIALOG_TAG = "online_db_user_tag_by_master"
    }
}
