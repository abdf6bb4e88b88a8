package ru.sylarix.express.mvp.device.online.smk.faktorial.pin

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

/**
 * Restoring a Faktorial key whose PIN is not known: its unique code is typed, or taken from the
 * original read by the device, or from a TagIt/ICode dump; the online wizard then makes the key
 * with that code on a workpiece.
 */
class SMKOnlineFaktorialPinRestorationContract {

    interface View : BaseContract.View {
        /**
         * The tag chosen and its label; null: none chosen.
         */
        fun updateSelectedTag(key: KeysModel?, title: String?)

        fun onNoDeviceConnection()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Picks the tag read by the device (fromDevice) or one stored in a database.
         */
        fun requestTagPick(activity: AppCompatActivity, fromDevice: Boolean)

        suspend fun addPickedTag(ref: KeySourceRef)

        fun removeTag()

        fun selectedTag(): KeysModel?

        /**
         * The unique code (hex) the tag holds in its blocks 2 and 3; null when the tag has no
         * such dump.
         */
        fun codeOf(key: KeysModel?): String?

        fun saveUiState(state: Bundle)

        fun uiState(): Bundle?

        fun deviceSerial(): String?

        fun provideDeviceInfo(onSuccess: (UserInfo) -> Unit, onFail: (String, Throwable?) -> Unit)
    }

    companion object {
        const val PICK_REQUEST = "smk_online_faktorial_pin_restoration"

        /**
         * Bytes of blocks 2 and 3 of a TagIt/ICode dump: the unique code of the key.
         */
        val CODE_RANGE = 8 until 16
    }
}
