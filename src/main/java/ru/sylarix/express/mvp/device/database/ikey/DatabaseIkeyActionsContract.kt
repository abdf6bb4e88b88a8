package ru.sylarix.express.mvp.device.database.ikey

import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract

/**
 * The actions of an iKey on a key of a database: emulate it; for a DS1996 also load it into the
 * iKey and take the DS1996 the iKey holds back.
 */
class DatabaseIkeyActionsContract {

    interface View : BaseContract.View,
        DatabaseActionsDispatcherContract.KeyConsumer,
        DatabaseActionsDispatcherContract.KeyProvider {
        fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): View
        fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider): View
        fun onHiddenChanged(hidden: Boolean)

        /**
         * A key taken from the device, for the screen holding the form.
         */
        fun onKeyFromDevice(key: DatabaseActionsDispatcherContract.Key)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Emulates the key of the form (a DS1996 is loaded into the iKey).
         */
        fun sendKey()

        /**
         * Loads the DS1996 the iKey holds and hands it to the form.
         */
        fun downloadDS1996()
    }
}
