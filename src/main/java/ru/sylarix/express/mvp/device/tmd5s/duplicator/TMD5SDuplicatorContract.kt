package ru.sylarix.express.mvp.device.tmd5s.duplicator

import androidx.lifecycle.LiveData
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.MifarePlusSectorUpdate
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.shared.duplicator.DuplicatorContract
import ru.sylarix.keys.Key

/**
 * The TMD-5S duplicator: besides what all duplicators share, the finalization, the password of
 * EmMarin blanks, the extended write parameters, the MIFARE Classic and Ultralight C crypto keys
 * and the MIFARE Plus tools.
 */
interface TMD5SDuplicatorContract {

    interface View : DuplicatorContract.View {

        /**
         * The page of the key editor shown (the MIFARE Plus sector edited).
         */
        fun getPage(): Int

        /**
         * A key came from the device: the editor shows it.
         */
        fun setHWKey(key: HWKey)

        /**
         * The finalization the device holds for the key type (device id) given.
         */
        fun setFinalization(finalization: Boolean, keyType: Int)

        /**
         * The extended parameters of the write mode the device is in, for the key type (device
         * id) given; a null mode shows the defaults.
         */
        fun setExtendedParametersViews(mode: TMD5SMode.WriteMode?, keyType: Int)

        /**
         * The EmMarin blank password the device holds; null if none.
         */
        fun setPassword(password: ByteArray?)

        /**
         * Shows the device mode without calling back the presenter; animated when the change
         * came from the device.
         */
        fun setModeSilently(mode: DuplicatorContract.Mode, animation: Boolean)

        /**
         * The keys that read the sector given of a MIFARE Plus card.
         */
        fun updateMifarePlusDumpKeys(keyA: ByteArray, keyB: ByteArray, sector: Int)

        /**
         * The keys that write the sector given of a MIFARE Plus card.
         */
        fun updateMifarePlusAccessKeys(keyA: ByteArray, keyB: ByteArray, sector: Int)

        fun updateMifarePlusSector(update: MifarePlusSectorUpdate)

        /**
         * Access keys (A, B) of the 16 MIFARE Plus sectors as the screen holds them.
         */
        fun getMifarePlusAccessKey(): Array<Pair<ByteArray, ByteArray>>

        fun onResumeFeatureRequirements()

        fun onPauseFeatureRequirements()

        /**
         * The key type chosen on the screen.
         */
        fun selectedKeyLiveData(): LiveData<Key>

        /**
         * An Ultralight EV1 20-page key was read: offer to convert it.
         */
        fun showConvertUltralightDialog(key: KeysModel)
    }

    interface Presenter : DuplicatorContract.Presenter<View> {

        fun getDeviceMode(): TMD5SMode<*>?

        fun refreshMode()

        fun writePassword(password: ByteArray, finalization: Boolean)

        fun writeFinalization(finalization: Boolean)

        fun writeExtendedParameters(keyType: Int, tag: Int, conv: Int, speed: Int, resistor: Boolean)

        fun purgeSector(key: ByteArray, sector: Int)

        fun sendMifareClassicCryptoKeys(key: ByteArray, sector: Int, readKey: Boolean)

        fun sendUltralightCCKeyForReading(ck: ByteArray)

        fun sendUltralightCCKeyForWriting(ck: ByteArray)

        fun requestMifarePlusKeysAndDump()

        fun turnOnMifarePlusMode()

        fun readMifarePlusCurrentSector(sector: Int, accessKeys: Array<Pair<ByteArray, ByteArray>>)

        fun readMifarePlusWithKeys(key: KeysModel, accessKeys: Array<Pair<ByteArray, ByteArray>>)

        fun writeMifarePlus(key: KeysModel, accessKeys: Array<Pair<ByteArray, ByteArray>>)

        fun writeMifarePlusSector(key: KeysModel, sector: Int, accessKeys: Array<Pair<ByteArray, ByteArray>>)

        /**
         * Marks every sector of the MIFARE Plus dump as read and shows it with the access keys of
         * the screen.
         */
        fun markAllMifarePlusSectorsAsValid(key: KeysModel)
    }
}
