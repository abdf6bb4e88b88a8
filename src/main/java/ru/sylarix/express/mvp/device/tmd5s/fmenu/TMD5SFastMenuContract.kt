package ru.sylarix.express.mvp.device.tmd5s.fmenu

import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

/**
 * Fast menu of the TMD-5S: the device's serial and the owner's account for topping up the balance.
 */
class TMD5SFastMenuContract {

    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Encrypted serial of the device in hex, null while it is not received.
         */
        fun deviceSerial(): String?

        fun provideDeviceInfo(onSuccess: (UserInfo) -> Unit, onFail: (String, Throwable?) -> Unit)
    }
}
