/*
 * Declares the view and presenter interfaces for a screen that picks, imports from the filesystem,
 * checks and removes a master tag. The presenter is typed to this view, which receives the
 * selected master tag (or null) and a notice when there is no device connection.
 */
package ru.sylarix.express.mvp.device.online.smk.mastertag.usertag

import androidx.appcompat.app.AppCompatActivity
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMT

class SMKOnlineCreateUserTagWithMTContract {
    companion object {
        const val PICK_REQUEST = "smk_online_usertag_master_tag"
    }
    interface View : BaseContract.View {
        fun updateSelectedMasterTag(value: SMKOnlineSelectedMT?)
        fun onNoDeviceConnection()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun requestMasterTagPick(activity: AppCompatActivity)
        fun importMasterTagFromFilesystem()
        /**
         * Suspending, so callers must invoke it from a coroutine or another suspend function.
         */
        suspend fun addPickedMasterTag(ref: KeySourceRef)
        fun isMTOk(key: KeysModel?): Boolean
        fun removeMasterTag()
        fun getMT(): KeysModel?
    }
}
