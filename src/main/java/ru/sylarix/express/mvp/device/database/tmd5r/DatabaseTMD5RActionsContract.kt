/*
 * Declares the view and presenter interfaces for the TMD5R database actions screen. The view both
 * consumes and provides keys, and it is wired to another consumer and provider.
 */
package ru.sylarix.express.mvp.device.database.tmd5r

import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract

class DatabaseTMD5RActionsContract {
    interface View : BaseContract.View,
            DatabaseActionsDispatcherContract.KeyConsumer,
            DatabaseActionsDispatcherContract.KeyProvider {

        /**
         * Both setters return the view itself so they can be chained.
         */
        fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): DatabaseTMD5RActionsContract.View
        fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider): DatabaseTMD5RActionsContract.View
        fun onHiddenChanged(onHidden: Boolean)
    }

    interface Presenter : BaseContract.Presenter<DatabaseTMD5RActionsContract.View> {
        fun sendKey()
    }
}
