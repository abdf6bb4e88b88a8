/*
 * Maps the connected device state to a variant that supplies the firmware-update dialog's title
 * and message, a numeric open-file action id and the bundled firmware entry for that device kind.
 * The factory inspects the state once, and each variant reads its strings through the Context it
 * keeps, so only the matched kind's text is loaded. The null and unknown variants return fixed
 * error texts and null for both the action id and the firmware.
 */
package ru.sylarix.express.mvp.device.dfu.view

import android.content.Context
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.utils.AssetsFirmwareList

sealed class DFUDevice(val context: Context) {
    companion object {
        /**
         * The checks run in order, so a state exposing more than one BLE view resolves to the
         * first match: SMKey before TMD5S, and TMD5S before IKey.
         */
        fun dfuDeviceForState(context: Context, deviceState: CompatibleDeviceViewModel?): DFUDevice = when {
            deviceState == null -> NULLDevice(context)
            deviceState.asBleSMKey != null -> SMKey(context)
            deviceState.asBleTMD5S != null -> TMD5S(context)
            deviceState.asBleIKey != null -> IKey(context)
            else -> UnknownDevice(context)
        }
    }

    /**
     * Null means no file action applies; only the null and unknown variants return it.
     */
    abstract fun openFileActionId(): Int?
    abstract fun updateDialogTitle(): String
    abstract fun updateDialogMessage(): String
    abstract fun assetsFirmware(): AssetsFirmwareList.Firmware?


    class NULLDevice(context: Context) : DFUDevice(context) {
        override fun updateDialogTitle(): String = "Error: NULL DEVICE"
        override fun updateDialogMessage(): String = "Error: NULL DEVICE"
        override fun openFileActionId(): Int? = null
        override fun assetsFirmware(): AssetsFirmwareList.Firmware? = null
    }

    class UnknownDevice(context: Context) : DFUDevice(context) {
        override fun updateDialogTitle(): String = "Error: unknown DEVICE"
        override fun updateDialogMessage(): String = "Error: unknown DEVICE"
        override fun openFileActionId(): Int? = null
        override fun assetsFirmware(): AssetsFirmwareList.Firmware? = null
    }

    class SMKey(context: Context) : DFUDevice(context) {
        /**
         * The string is resolved from resources on first access, so the Context must still be
         * usable when the dialog text is first read.
         */
        private val strSMKeyFirmwareUpdateTitle: String by lazy {
            context.getString(R.string.dfu_smkey_update_tilte)
        }
        private val strDuplicatorsLongProcessWarning: String by lazy {
            context.getString(R.string.dfu_warning_long_process)
        }

        override fun updateDialogTitle(): String = strSMKeyFirmwareUpdateTitle
        override fun updateDialogMessage(): String = strDuplicatorsLongProcessWarning
        /**
         * The action ids differ per kind: 2 here, 1 for TMD5S and 0 for IKey.
         */
        override fun openFileActionId(): Int = 2
        override fun assetsFirmware(): AssetsFirmwareList.Firmware? = AssetsFirmwareList.smkey
    }

    class TMD5S(context: Context) : DFUDevice(context) {
        private val strTMD5SFirmwareUpdateTitle: String by lazy {
            context.getString(R.string.dfu_tmd_update_tilte)
        }
        /**
         * This reads the same long-process warning resource as SMKey, so both duplicators show an
         * identical dialog message.
         */
        private val strDuplicatorsLongProcessWarning: String by lazy {
            context.getString(R.string.dfu_warning_long_process)
        }

        override fun updateDialogTitle(): String = strTMD5SFirmwareUpdateTitle
        override fun updateDialogMessage(): String = strDuplicatorsLongProcessWarning
        override fun openFileActionId(): Int = 1
        override fun assetsFirmware(): AssetsFirmwareList.Firmware? = AssetsFirmwareList.tmd5s
    }


    class IKey(context: Context) : DFUDevice(context) {
        private val strIKeyFirmwareUpdateTitle: String by lazy {
            context.getString(R.string.ble_ikey_fu_device_dialog_confrirmation_tittle)
        }
        private val strIkeyLongProcessWarning: String by lazy {
            context.getString(R.string.ble_ikey_fu_device_dialog_confrirmation_message)
        }

        override fun updateDialogTitle(): String = strIKeyFirmwareUpdateTitle
        override fun updateDialogMessage(): String = strIkeyLongProcessWarning
        override fun openFileActionId(): Int = 0
        override fun assetsFirmware(): AssetsFirmwareList.Firmware? = AssetsFirmwareList.ikey
    }
}
