/*
 * Declares the MVP pairing for the TMD5S database actions screen. The presenter exposes commands
 * to read, erase and send Mifare Plus and Classic data and keys, plus a setting for writing the
 * current Plus sector. The view also acts as a KeyConsumer and KeyProvider, so keys can pass to
 * and from the dispatcher that its setters wire it to.
 */
package ru.sylarix.express.mvp.device.database.tmd5s

import androidx.fragment.app.Fragment
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.device.shared.ulpwd.SendUltralightPasswordContract

class DatabaseTMD5SActionsContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun readMifarePlusWithKeys()
        fun readMifareClassic1k4b7bWithDumpKeys()
        fun eraseMifareClassic1k4b7bWithDumpKeys()
        fun sendKey()
        fun sendMifarePlus()
        fun sendMifarePlusCurrentSector()
        fun sendMifareClassicCurrentSector()
        fun setWriteCurrentPlusSectorSetting(sectorSetting: Boolean)
    }

    interface View : BaseContract.View,
        DatabaseActionsDispatcherContract.KeyConsumer,
        DatabaseActionsDispatcherContract.KeyProvider {
        /**
         * Each setter returns the View itself, so the wiring calls can be chained.
         */
        fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider):View
        fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer):View
        fun setParent(parentScreen: SendUltralightPasswordContract.ParentScreen):View
        fun onResumeVersionRequirements()
        fun onPauseVersionRequirements()
        fun setWriteCurrentPlusSectorCheckbox(visible: Boolean)
        fun setWriteCurrentClassicSectorCheckbox(visible: Boolean)
        fun onHiddenChanged(hidden: Boolean)
        fun setSelfFragment(f: Fragment)
    }
}
