/*
 * Declares the view and presenter pair for the TMD5 key actions screen. The view both takes and
 * supplies keys, and the presenter sends the provided key.
 */
package ru.sylarix.express.mvp.device.database.tmd5

import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract

class DatabaseTMD5ActionsContract {
    interface View : BaseContract.View, DatabaseActionsDispatcherContract.KeyConsumer, DatabaseActionsDispatcherContract.KeyProvider {
        /**
         * Both setters return the view, so calls to them can be chained.
         */
        fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): View
        fun setKeyProvider(provider: DatabaseActionsDispatcherContract.KeyProvider): View
        fun onHiddenChanged(hidden: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun sendKey()
    }

}
