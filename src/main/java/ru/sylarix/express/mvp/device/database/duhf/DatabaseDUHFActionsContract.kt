/*
 * Declares the view and presenter roles for the screen that writes a database key. The view also
 * relays key commands to a consumer and fetches key data from a provider, and both are set through
 * chained setters.
 */
package ru.sylarix.express.mvp.device.database.duhf

import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract

class DatabaseDUHFActionsContract {
    interface View : BaseContract.View, DatabaseActionsDispatcherContract.KeyConsumer,
        DatabaseActionsDispatcherContract.KeyProvider {
        fun onHiddenChanged(onHidden: Boolean)
        fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): View
        fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider): View
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun sendKey()
    }
}
