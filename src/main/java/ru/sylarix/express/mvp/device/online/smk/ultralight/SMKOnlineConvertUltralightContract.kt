/*
 * Declares the view and presenter for choosing an Ultralight key. The presenter starts a pick from
 * an activity, takes the picked key source, and holds or clears the selection. It also supplies
 * the device serial, user info and a key check. The view is handed the current selection, or null,
 * and is told when the device connection is lost.
 */
package ru.sylarix.express.mvp.device.online.smk.ultralight

import androidx.appcompat.app.AppCompatActivity
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

class SMKOnlineConvertUltralightContract {

    interface View : BaseContract.View {

        fun updateSelectedUltralight(value: SMKOnlineSelectedUltralight20p?)

        fun onNoDeviceConnection()
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun requestUltralightPick(activity: AppCompatActivity)

        fun cancelUltralightSelection()

        /**
         * This function suspends, so callers must invoke it from a coroutine.
         */
        suspend fun addPickedUltralight(ref: KeySourceRef)

        fun getUltralight(): SMKOnlineSelectedUltralight20p?

        fun provideDeviceInfo(
                onSuccess: (UserInfo) -> Unit,
                onFail: (String, Throwable?) -> Unit
        )

        fun deviceSerial(): String?

        fun isUltralightOk(key: KeysModel?): Boolean
    }

    companion object {
        const val PICK_REQUEST = "smk_online_convert_ultralight"
    }
}
