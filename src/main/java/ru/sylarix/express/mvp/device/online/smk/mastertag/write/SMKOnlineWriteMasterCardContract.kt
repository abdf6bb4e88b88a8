package ru.sylarix.express.mvp.device.online.smk.mastertag.write

import androidx.appcompat.app.AppCompatActivity
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMT
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

/**
 * Online master tag tool: a master tag is chosen (picked from a key source or imported from a
 * file) before the work is started with the connected duplicator.
 */
class SMKOnlineWriteMasterCardContract {

    interface View : BaseContract.View {
        fun updateSelectedMasterTag(value: SMKOnlineSelectedMT?)
        fun onNoDeviceConnection()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun requestMasterTagPick(activity: AppCompatActivity)
        fun importMasterTagFromFilesystem()
        suspend fun addPickedMasterTag(ref: KeySourceRef)
        fun isMTOk(key: KeysModel?): Boolean

        /**
         * Master tag chosen, null when none.
         */
        fun getMT(): KeysModel?
        fun removeMasterTag()
        fun deviceSerial(): String?
        fun provideDeviceInfo(onSuccess: (UserInfo) -> Unit, onFail: (String, Throwable?) -> Unit)
    }
}
