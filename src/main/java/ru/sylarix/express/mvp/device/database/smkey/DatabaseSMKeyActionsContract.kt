package ru.sylarix.express.mvp.device.database.smkey

import androidx.fragment.app.Fragment
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.device.shared.ulpwd.SendUltralightPasswordContract

/**
 * The SMKey's actions on a key of a database: write it to a blank or emulate it (a MIFARE Classic
 * card whole or only the sector shown).
 */
class DatabaseSMKeyActionsContract {

    interface View : BaseContract.View,
        DatabaseActionsDispatcherContract.KeyConsumer,
        DatabaseActionsDispatcherContract.KeyProvider {
        fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider): View
        fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): View
        fun setParent(parentScreen: SendUltralightPasswordContract.ParentScreen): View
        fun setSelfFragment(f: Fragment)
        fun onHiddenChanged(hidden: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun writeKey()

        fun emulateKey()

        fun setWriteCurrentClassicSector(currentSector: Boolean)
    }
}
