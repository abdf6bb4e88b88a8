/*
 * Defines the contract shared by the database actions dispatcher: presenter and view interfaces,
 * the key-passing types and the view-state model. A Key travels inside a KeyConsumerCommand whose
 * flag tells whether it goes to the device or came from it, and KeyProvider hands back the current
 * key or null. ViewStateLiveData holds which device UI is shown and filters out repeated states
 * before posting.
 */
package ru.sylarix.express.mvp.device.database.uiselector

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.shared.ulpwd.SendUltralightPasswordContract

class DatabaseActionsDispatcherContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun onDestroy()
    }

    interface View : BaseContract.View,
        KeyConsumer,
        KeyProvider {
        fun setKeyProvider(keyProvider: KeyProvider): View
        fun setKeyConsumer(keyConsumer: KeyConsumer): View
        fun setParent(parentScreen: SendUltralightPasswordContract.ParentScreen): View
        fun showUI(state: ViewState)
        fun onHiddenChanged(hidden: Boolean)
        fun setSelfNavigatorFragment(f: Fragment)
    }

    /**
     * Declared as a fun interface so that a lambda can serve as a consumer, and likewise as a
     * provider below.
     */
    fun interface KeyConsumer {
        fun consumeKey(command: KeyConsumerCommand)
    }

    fun interface KeyProvider {
        fun provideKeyData(): Key?
    }

    /**
     * sendAndReturnResultToLast true: the key goes toward the device's actions, and what comes
     * back is returned to the last consumer (DIRECTION_TO_DEVICE, the default); false: the key
     * came from the device. fromDevice() is true only when false is passed.
     */
    data class KeyConsumerCommand(val key: Key, val sendAndReturnResultToLast: Boolean = DIRECTION_TO_DEVICE){
        fun toDevice(): Boolean {
            return sendAndReturnResultToLast
        }
        fun fromDevice(): Boolean {
            return !sendAndReturnResultToLast
        }
    }

    data class Key (
        val key: KeysModel,
        val address: AddressesModel?,
        val page: Int,
    )

    /**
     * NoUI takes its index and description from the caller, while each fixed object carries a
     * constant index from 1 to 7, so a NoUI can share an index with a device state.
     */
    sealed class ViewState(val description: String?, val stateIndex: Int) {
        class NoUI(description: String?, stateNumber: Int) : ViewState(description, stateNumber)
        data object IKEY : ViewState(null, 1)
        data object TMD5S : ViewState(null, 2)
        data object SMKEY : ViewState(null, 3)
        data object USBTMD5R : ViewState(null, 4)
        data object USBTMD3R : ViewState(null, 5)
        data object USBTMD5 : ViewState(null, 6)
        data object DUHF : ViewState(null, 7)
    }

    class ViewStateLiveData : LiveData<ViewState>() {
        fun submitIfDiffers(viewState: ViewState) {
            // Nothing is held yet, so the first state is always posted.
            if (value == null) {
                postValue(viewState)
                return
            }

            // skip posting when the new state repeats the current one
            if (value == ViewState.IKEY && viewState == ViewState.IKEY
                    || value == ViewState.TMD5S && viewState == ViewState.TMD5S
                    || value == ViewState.SMKEY && viewState == ViewState.SMKEY
                    || value == ViewState.USBTMD5R && viewState == ViewState.USBTMD5R
                    || value == ViewState.USBTMD3R && viewState == ViewState.USBTMD3R
                    ||
                    (value is ViewState.NoUI && viewState is ViewState.NoUI
                            && (value as ViewState.NoUI).stateIndex == (viewState as ViewState.NoUI).stateIndex)
            ) {
                // For example, if NoUI with index 3 is held, submitting NoUI with index 3 and
                // another description is dropped here, while submitting SMKEY, also index 3, is
                // posted.
                return
            }
            // postValue delivers on the main thread, so a second call made before that delivery
            // still compares against the older value.
            postValue(viewState)
        }
    }

    companion object {
        const val DIRECTION_TO_DEVICE = true
        const val DIRECTION_FROM_DEVICE = false
    }
}
