/*
 * Pairs a view with a presenter that returns a purchase link and device serial and fetches user
 * info through success or failure callbacks.
 */
package ru.sylarix.express.mvp.device.online.smk.menu.abs

import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

class SMKOnlineContract {

    interface View : BaseContract.View {

        fun onNoDeviceConnection()

        fun showSMKeyWizard()
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun buyTokensLink(): String?

        fun deviceSerial(): String?

        fun provideDeviceInfo(
                onSuccess: (UserInfo) -> Unit,
                onFail: (String, Throwable?) -> Unit
        )
    }
}
